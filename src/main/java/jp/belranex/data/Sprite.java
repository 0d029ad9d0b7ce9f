/*
 * Holds the draw attributes of one textured quad: position, size overrides, z-order, RGBA, scale,
 * rotation and a uv window. Each setter writes only when the value differs. It then tells the
 * attached RenderList that something changed. Visibility, z-order and alpha crossing zero also
 * request a re-sort, since they decide what is drawn and in what order. buildTexCoords turns a
 * TextureRegion and CropRect into a cached texture-coordinate buffer, and setName or setUv
 * invalidate that cache. A plain Sprite is not added to the render list; only Entity registers
 * itself.
 */
package jp.belranex.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * スプライト。描画対象テクスチャの属性です。
 */
public class Sprite {
    /**
     * 描画対象を照会します。
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 矩形スプライト。
     * 
     * @param rl
     *            レンダリングリスト
     */
    public Sprite(RenderList rl) {
        // Only stores the list; all other fields keep their declared defaults.
        this.renderList = rl;
    }

    /**
     * 位置属性を取得します。
     * 
     * @return 位置属性を取得します。
     */
    public int getX() {
        return posX;
    }

    /**
     * 位置を設定します。
     * 
     * @param x
     *            X
     * @return 自分の参照。
     */
    public Sprite setX(int x) {
        // Position changes mark the list changed but request no sort.
        if (x != posX) {
            posX = x;
            notifyChanged();
        }
        return this;
    }

    /**
     * 位置属性を定義します。
     * 
     * @return 自分のポインタ。
     */
    public Sprite setY(int y) {
        if (y != posY) {
            posY = y;
            notifyChanged();
        }
        return this;
    }

    /**
     * 位置属性を取得します。
     * 
     * @return 位置属性を取得します。
     */
    public int getY() {
        return posY;
    }

    /**
     * Zオーダー属性を定義します。
     * 
     * @param zOrder
     *            zOrder
     */
    public Sprite setZOrder(int zOrder) {
        // Also requests a rebuild of the sorted draw array, since depth order may change.
        if (zOrder != this.zOrder) {
            this.zOrder = zOrder;
            notifyChanged();
            if (null != renderList) {
                renderList.requestSort();
            }
        }
        return this;
    }

    /**
     * Zオーダー属性を照会します。
     * 
     * @return zOrderを取得します。
     */
    public int getZOrder() {
        return zOrder;
    }

    /**
     * QuadX属性を参照します。
     * 
     * @return quadX
     */
    public float getQuadX() {
        return quadX;
    }

    /**
     * QuadY属性を参照します。
     * 
     * @return quadY
     */
    public float getQuadY() {
        return quadY;
    }

    /**
     * Quad幅を参照します。
     * 
     * @return quadWidth
     */
    public float getQuadWidth() {
        return quadWidth;
    }

    /**
     * Quad高さを参照します。
     * 
     * @return quadHeight
     */
    public float getQuadHeight() {
        return quadHeight;
    }

    /**
     * アルファ属性を定義します。
     * 
     * @param alpha
     *            アルファ値 0-255
     * @return this
     */
    public Sprite setAlpha(int alpha) {
        if (alpha != this.alpha) {
            // Only crossing zero requests a sort, because draw includes only sprites with alpha
            // above 0. 255 to 128 does not re-sort; 128 to 0 does.
            if (0 == this.alpha && 0 != alpha || 0 != this.alpha && 0 == alpha) {
                if (null != renderList) {
                    renderList.requestSort();
                }
            }
            this.alpha = alpha;
            notifyChanged();
        }
        return this;
    }

    /**
     * アルファ属性を取得します。
     * 
     * @return アルファ値を返します。単位は 0-255です。
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * 青属性を定義します。
     * 
     * @param blue
     *            青設定値。
     * @return this
     */
    public Sprite setBlue(int blue) {
        if (blue != this.blue) {
            this.blue = blue;
            notifyChanged();
        }
        return this;
    }

    /**
     * 青属性を取得します。
     * 
     * @return 青値を返します。0-255区間です。
     */
    public float getBlue() {
        return blue;
    }

    /**
     * グリーン属性を定義します。
     * 
     * @param green
     *            グリーン値。
     * @return this
     */
    public Sprite setGreen(int green) {
        if (green != this.green) {
            this.green = green;
            notifyChanged();
        }
        return this;
    }

    public Sprite setHeightOverride(int height) {
        // -1 means "use the texture height" in getHeight.
        if (height != this.heightOverride) {
            this.heightOverride = height;
            notifyChanged();
        }
        return this;
    }

    /**
     * グリーン属性を取得します。
     * 
     * @return グリーン値を返します。0-255区間です。
     */
    public float getGreen() {
        return green;
    }

    public Sprite setName(String name) {
        // name must be non-null because equals is called on it. A new name gets its id from the
        // shared TextureNameIds table, and drops the cached uv buffer and texture sizes so both
        // are recomputed for the new texture.
        if (!name.equals(textureName)) {
            textureName = name;
            textureId = TextureNameIds.getOrCreateId(textureName);
            uvBuffer = null;
            textureWidth = -1;
            textureHeight = -1;
            notifyChanged();
        }
        return this;
    }

    /**
     * 赤属性を定義します。
     * 
     * @param r
     *            赤設定値。
     * @return this
     */
    public Sprite setRed(int r) {
        if (r != red) {
            red = r;
            notifyChanged();
        }
        return this;
    }

    /**
     * 赤属性を取得します。
     * 
     * @return 赤値を返します。
     */
    public float getRed() {
        return red;
    }

    public Sprite setRotation(float a) {
        // Compares at 1/10000 resolution after truncation, so 0.50001 and 0.50002 both give 5000
        // and count as equal.
        if ((int) (rotation * 10000.0f) != (int) (a * 10000.0f)) {
            rotation = a;
            notifyChanged();
        }
        return this;
    }

    public Sprite setScaleX(float scale) {
        if ((int) (scaleX * 10000.0f) != (int) (scale * 10000.0f)) {
            scaleX = scale;
            notifyChanged();
        }
        return this;
    }

    public Sprite setScaleY(float scale) {
        if ((int) (scaleY * 10000.0f) != (int) (scale * 10000.0f)) {
            scaleY = scale;
            notifyChanged();
        }
        return this;
    }

    /**
     * Negative values mean "unset": buildTexCoords treats left/top as 0 and right/bottom as 1.
     */
    public Sprite setUv(float u1, float v1, float u2, float v2) {
        boolean changed0 = ((int) (uvLeft * 10000.0f) != (int) (u1 * 10000.0f));
        boolean changed1 = ((int) (uvTop * 10000.0f) != (int) (v1 * 10000.0f));
        boolean changed2 = ((int) (uvRight * 10000.0f) != (int) (u2 * 10000.0f));
        boolean changed3 = ((int) (uvBottom * 10000.0f) != (int) (v2 * 10000.0f));
        if (changed0 || changed1 || changed2 || changed3) {
            uvLeft = u1;
            uvTop = v1;
            uvRight = u2;
            uvBottom = v2;
            uvBuffer = null;
            notifyChanged();
        }
        return this;
    }

    /**
     * テクスチャ座標バッファを作成します。
     * 
     * @param region
     *            テクスチャ領域
     * @param bounds
     *            切り抜き矩形
     * @param u_offset
     * @return テクスチャ座標バッファ
     */
    public FloatBuffer buildTexCoords(TextureRegion region, CropRect bounds, float u_offset) {
        // Returns the cached buffer if one exists. With a null region it returns that cache, which
        // may itself be null.
        if (null == region || null != uvBuffer) {
            return uvBuffer;
        }
        if (0 == region.textureWidth) {
            return null;
        }
        if (0 == region.textureHeight) {
            return null;
        }
        if (0 == region.regionWidth) {
            return null;
        }
        if (0 == region.regionHeight) {
            return null;
        }
        final int cropX = bounds.x;
        final int cropY = bounds.y;
        final int cropW = bounds.width;
        final int cropH = bounds.height;

        // Crop values of 0 or less fall back to the region origin and full region size.
        final int px = (cropX > 0) ? cropX : 0; // テクスチャ上の開始位置。
        final int py = (cropY > 0) ? cropY : 0;
        final int pw = (cropW > 0) ? cropW : region.regionWidth;
        final int ph = (cropH > 0) ? cropH : region.regionHeight;

        // Normalises the crop to texture space. Example: 256x256 texture, crop (64,0,64,32) gives
        // u1=0.25, v1=0, u2=0.5, v2=0.125.
        final float u1 = px * 1.0f / region.textureWidth;
        final float v1 = py * 1.0f / region.textureHeight;
        final float u2 = (px + pw) * 1.0f / region.textureWidth;
        final float v2 = (py + ph) * 1.0f / region.textureHeight;

        // テクスチャの切り抜き開始位置。
        final float cu1 = (uvLeft < 0.0f) ? 0.0f : uvLeft;
        final float cv1 = (uvTop < 0.0f) ? 0.0f : uvTop;
        final float cu2 = (uvRight < 0.0f) ? 1.0f : uvRight;
        final float cv2 = (uvBottom < 0.0f) ? 1.0f : uvBottom;
        // An empty uv window returns null without caching, so the next call tries again.
        if (cu2 == cu1 || cv2 == cv1) {
            return null;
        }

        // Maps the uv window into the crop. With the example above and uvLeft 0.5, pu1 = 0.25 +
        // 0.25*0.5 = 0.375.
        final float pu1 = u1 + (u2 - u1) * cu1;
        final float pv1 = v1 + (v2 - v1) * cv1;
        final float pu2 = u1 + (u2 - u1) * cu2;
        final float pv2 = v1 + (v2 - v1) * cv2;

        // Eight floats of 4 bytes each, in a direct buffer in native byte order, as OpenGL ES
        // expects.
        ByteBuffer bb = ByteBuffer.allocateDirect(8 * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        
        // Corner order is left-top, left-bottom, right-top, right-bottom.
        buffer.put(pu1);
        buffer.put(pv1);
        buffer.put(pu1);
        buffer.put(pv2);
        buffer.put(pu2);
        buffer.put(pv1);
        buffer.put(pu2);
        buffer.put(pv2);

        uvBuffer = buffer;

        // クアッド情報を保存。
        quadX = pu1 * region.regionWidth;
        quadY = pv1 * region.regionHeight;
        quadWidth = cu2 - cu1;
        quadHeight = cv2 - cv1;

        return uvBuffer;
    }

    /**
     * 解放処理します。
     */
    public void dispose() {
        // After this, setters no longer notify any render list.
        textureName = null;
        renderList = null;
    }

    /**
     * 内部データをコピーします。
     * 
     * @param src
     */
    public void copyFrom(Sprite src) {
        // Copies every attribute except the render list, without notifying it. uvBuffer is reset
        // so this sprite builds its own.
        this.textureId = src.textureId;
        this.textureName = src.textureName;
        this.visible = src.visible;
        this.centered = src.centered;
        this.posX = src.posX;
        this.posY = src.posY;
        this.widthOverride = src.widthOverride;
        this.heightOverride = src.heightOverride;
        this.zOrder = src.zOrder;
        this.red = src.red;
        this.green = src.green;
        this.blue = src.blue;
        this.alpha = src.alpha;
        this.scaleX = src.scaleX;
        this.scaleY = src.scaleY;
        this.rotation = src.rotation;
        this.uvBuffer = null;
        this.uvLeft = src.uvLeft;
        this.uvTop = src.uvTop;
        this.uvRight = src.uvRight;
        this.uvBottom = src.uvBottom;
        this.textureWidth = src.textureWidth;
        this.textureHeight = src.textureHeight;
        this.quadX = src.quadX;
        this.quadY = src.quadY;
        this.quadWidth = src.quadWidth;
        this.quadHeight = src.quadHeight;
    }

    public Sprite setVisible(boolean visible) {
        // Visibility decides whether draw includes the sprite, so the list must re-sort.
        if (visible != this.visible) {
            this.visible = visible;
            if (null != renderList) {
                renderList.requestSort();
            }
            notifyChanged();
        }
        return this;
    }

    /**
     * テクスチャID
     * 
     * @return textureId
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * テクスチャ識別名
     * 
     * @return name
     */
    public String getName() {
        return textureName;
    }

    /**
     * Restores defaults without notifying the list. Cached texture sizes and quad fields are left
     * as they were.
     */
    public void reset() {
        this.textureId = -1;
        this.textureName = "";
        this.visible = true;
        this.centered = false;
        this.posX = 0;
        this.posY = 0;
        this.widthOverride = -1;
        this.heightOverride = -1;
        this.zOrder = 50;
        this.red = 255;
        this.green = 255;
        this.blue = 255;
        this.alpha = 255;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.rotation = 0f;
        this.uvBuffer = null;
        this.uvLeft = -1.0f;
        this.uvTop = -1.0f;
        this.uvRight = -1.0f;
        this.uvBottom = -1.0f;
    }

    public RenderList getRenderList() {
        return renderList;
    }

    /**
     * 幅を取得します。
     * 
     * @return width
     */
    public int getWidth() {
        // An override of -1 uses the texture width, which is fetched lazily and re-queried while
        // it is 0 or less. Any other override, even 0 or -2, is returned as is.
        if (-1 == widthOverride) {
            if (0 >= textureWidth) {
                textureWidth = TextureManager.getInstance().getWidth(getTextureId());
            }
            return textureWidth;
        }
        return widthOverride;
    }

    public Sprite setWidthOverride(int width) {
        if (width != this.widthOverride) {
            this.widthOverride = width;
            notifyChanged();
        }
        return this;
    }

    /**
     * 高さを取得します。
     * 
     * @return height
     */
    public int getHeight() {
        // Follows the same rules as getWidth, using heightOverride and the texture height.
        if (-1 == heightOverride) {
            if (0 >= textureHeight) {
                textureHeight = TextureManager.getInstance().getHeight(getTextureId());
            }
            return textureHeight;
        }
        return heightOverride;
    }

    /**
     * the scaleX
     * 
     * @return scaleX
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * the scaleY
     * 
     * @return scaleY
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * the rotation
     * 
     * @return rotation
     */
    public float getRotation() {
        return rotation;
    }

    public boolean isCentered() {
        return centered;
    }

    public Sprite setCentered(boolean b) {
        if (b != centered) {
            centered = b;
            notifyChanged();
        }
        return this;
    }

    /**
     * Sprites that are detached or disposed have no list, so nothing is marked.
     */
    private void notifyChanged() {
        if (null != renderList) {
            renderList.markChanged();
        }
    }

    /**
     * テクスチャID。
     */
    private int textureId = -1;

    /**
     * テクスチャ名前。
     */
    private String textureName = "";

    private boolean visible = true;

    private boolean centered = false;

    private int posX = 0;

    private int posY = 0;

    private int widthOverride = -1;

    private int heightOverride = -1;

    /**
     * Default depth used for sorting.
     */
    private int zOrder = 50;

    /**
     * Colour channels and alpha are kept in 0-255.
     */
    private int red = 255;

    private int green = 255;

    private int blue = 255;

    private int alpha = 255;

    private float scaleX = 1.0f;

    private float scaleY = 1.0f;

    private float rotation = 0;

    /**
     * Cached result of buildTexCoords; set to null whenever the texture or uv window changes.
     */
    private FloatBuffer uvBuffer = null;

    /**
     * Lazily fetched texture size, -1 until first queried.
     */
    private int textureWidth = -1;

    private int textureHeight = -1;

    /**
     * uv window fractions; -1 means unset.
     */
    private float uvLeft = -1.0f;

    private float uvTop = -1.0f;

    private float uvRight = -1.0f;

    private float uvBottom = -1.0f;

    /**
     * Filled only when buildTexCoords builds a buffer.
     */
    private float quadX = 0;

    private float quadY = 0;

    private float quadWidth = 0;

    private float quadHeight = 0;

    private RenderList renderList = null;

}// class Sprite
