/*
 * Public crop-rectangle fields. buildTexCoords reads its x, y, width and height.
 */
package jp.belranex.data;

/**
 * CROP RECT
 */
public class CropRect {
    public int x;

    public int y;

    public int width;

    public int height;

    public int scale;

    public String label = "";

    public String path = "";
}
