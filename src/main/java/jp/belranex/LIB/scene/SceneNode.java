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
    protected int layer = 0;
    /**
     * Stores the top-left corner, not the anchor, because setPosition subtracts the anchor first.
     */
    protected int screenX = 0;
    protected int screenY = 0;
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
     * ノードの位置を設定します。
     * 
     * @param layer
     *            レイヤ
     * @param screenX
     *            ノードのアンカー位置 X
     * @param screenY
     *            ノードのアンカー位置 Y
     */
    public final void setPosition(int layer, int screenX, int screenY) {
        // Set the anchor before calling this, because the anchor is subtracted only once, at call
        // time. With anchor (16, 8) and a call with (100, 50), the stored position becomes (84,
        // 42). The cast truncates toward zero.
        this.layer = layer;
        this.screenX = (int) (screenX - getAnchorX());
        this.screenY = (int) (screenY - getAnchorY());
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
