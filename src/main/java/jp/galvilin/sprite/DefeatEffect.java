/*
 * Plays the disappearance animation for a defeated monster. start places the sprite, resets its
 * motion and alpha, and writes the attack attribute into the shared BattleState. Each later update
 * draws the current alpha, scales the image to 0.5 plus alpha and advances the frame counter,
 * which drives both the image frame and the fade until kill runs.
 */
package jp.galvilin.sprite;

import jp.belranex.data.RenderList;

public class DefeatEffect extends BattleSprite {

    /** 透過率 */
    private float alpha = 0;

    /** フレームタイマー */
    private int frameCounter = 0;

    /**
     * コンストラクタ
     * @param renderList 描画リスト
     */
    public DefeatEffect(RenderList renderList) {
        super(renderList, 4000);
    }

    /**
     * エフェクト開始
     * @param posX X座標
     * @param posY Y座標
     * @param attr 属性
     */
    public void start(float posX, float posY, int attr) {
        // 属性
        BattleState.effectAttribute = attr;
        this.type = 1;

        // 初期設定
        this.posX = posX;
        this.posY = posY;
        this.baseY = 0;
        this.velX = 0;
        this.velY = 0;
        this.velZ = 0;
        this.alpha = 1;

        // 画像構築（表示位置の補正込み）
        int imageX = (int) this.posX;
        // The +61 is the same display correction used by the other battle sprites; baseY is 0
        // here, so it is the only vertical offset.
        int imageY = (int) (this.posY - baseY + 61);
        image.setX(imageX).setY(imageY).setCentered(true);
        image.setName("battle/monster_syoumetsu1.png");
        alpha = 1.0f;
        setBaseScale(1.0f);
        setCameraScale(3);
        setHitScale(1);

        // フレーム設定
        frameCounter = 0;
    }

    @Override
    public void update(long now, int phase) {
        super.update(now, phase);

        // 新座標（表示位置の補正込み）
        int imageX = (int) posX;
        int imageY = (int) (posY - baseY + 61);
        image.setX(imageX).setY(imageY);

        // 透過
        image.setAlpha((int) (alpha * 255));

        // スケール
        image.setScaleX(0.5f + alpha);
        image.setScaleY(0.5f + alpha);

        // フレーム切り替え
        ++frameCounter;
        // A new frame image is chosen every 5 updates: counter 1–4 shows image 1, 5–9 image 2, and
        // 15–19 image 4; from 20 on the name stops changing.
        int num = 1 + (frameCounter / 5);
        if (num <= 4) {
            image.setName("battle/monster_syoumetsu" + num + ".png");
        }
        if (2 <= num) {
            // Fading starts at counter 5 and drops alpha 0.03 per update, so roughly 34 updates
            // later alpha clamps to 0 and the sprite is killed; alpha and scale are drawn before
            // this step, so they lag by one frame.
            alpha -= 0.03f;
            if (alpha <= 0) {
                alpha = 0;
                kill();
            }
        }
    }
}
