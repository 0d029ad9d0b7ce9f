/*
 * Public fields describing a region inside a texture. buildTexCoords divides by textureWidth and
 * textureHeight and uses regionWidth and regionHeight as crop defaults. It returns null if any of
 * the four is 0.
 */
package jp.belranex.data;

/**
 * テクスチャ領域クラスです。
 */
public class TextureRegion {
    /**
     * コンストラクタ。
     * 
     */
    public TextureRegion() {
        this.texture = null;
        this.textureIndex = -1;
        this.flipped = false;
    }

    public Texture texture;

    public int textureIndex;

    public boolean flipped;

    public int textureWidth;

    public int textureHeight;

    public int regionWidth;

    public int regionHeight;

    public int sourceX;
}
