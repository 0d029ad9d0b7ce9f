package jp.belranex.LIB.scene;

import android.content.Context;

import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.RenderList;

/**
 * シーンノードクラス。
 * 描画処理と更新処理を持つ。
 */
public abstract class SceneNode {
    /**
     * Name and parent stay null until assigned; clearName and clearParent set them back to null.
     */
    protected String name = null;
    protected SceneNode parent = null;
    /**
     * The touch of this frame: how many frames it has been held (0 once lifted) and where, less
     * the anchor, because setTouch subtracts the anchor first.
     */
    protected int touchCount = 0;
    protected int touchX = 0;
    protected int touchY = 0;
    private float anchorX = 0f;
    private float anchorY = 0f;

    /**
     * 解放処理。
     * 
     * @param ctx
     *            コンテキスト
     */
    public void onUnload(Context ctx) {
    }

    /**
     * 読み込み処理。
     * 
     * @param ctx
     *            コンテキスト
     */
    public void onLoad(Context ctx) {
    }

    /**
     * 更新処理。
     */
    public abstract void onUpdate(FadeOverlay fade, RenderList renderlist, long time);

    /**
     * 描画処理。
     */
    public abstract void onDraw(FadeOverlay fade, RenderList renderlist);

    /**
     * リセット処理。
     */
    public abstract void onReset();

    /**
     * Sets the touch of this update.
     * 
     * @param touchCount
     *            how many frames the touch has been held, 0 once lifted
     * @param touchX
     *            touch position X
     * @param touchY
     *            touch position Y
     */
    public final void setTouch(int touchCount, int touchX, int touchY) {
        // Set the anchor before calling this, because the anchor is subtracted only once, at call
        // time. With anchor (16, 8) and a call with (100, 50), the stored position becomes (84,
        // 42). The cast truncates toward zero.
        this.touchCount = touchCount;
        this.touchX = (int) (touchX - getAnchorX());
        this.touchY = (int) (touchY - getAnchorY());
    }

    /**
     * 名前を取得します。
     * 
     * @return 名前
     */
    public final String getName() {
        return name;
    }

    /**
     * 親ノードを取得します。
     * 
     * @return 親ノード
     */
    public final SceneNode getParent() {
        return parent;
    }

    /**
     * 名前をクリアします。
     */
    public final void clearName() {
        name = null;
    }

    /**
     * 親ノードをクリアします。
     */
    public final void clearParent() {
        parent = null;
    }

    /**
     * the anchorX
     * 
     * @return anchorX
     */
    public float getAnchorX() {
        return anchorX;
    }

    /**
     * @param anchorX
     *            the anchorX to set
     */
    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    /**
     * the anchorY
     * 
     * @return anchorY
     */
    public float getAnchorY() {
        return anchorY;
    }

    /**
     * @param anchorY
     *            the anchorY to set
     */
    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }
}
