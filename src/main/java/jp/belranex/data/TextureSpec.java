package jp.belranex.data;

/**
 * One tex_*.csv row: the image file (text) that holds the region named key at x, y, width, height.
 */
public class TextureSpec {
	/**
	 * Becomes the crop's path in TextureManager.enqueue.
	 */
	public String text;

	public String key;

	public int x;

	public int y;

	public int width;

	public int height;
}
