/*
 * Projectile fired by a monster. launch plays the attack sound, stores the damage and turns a
 * degree angle into a fixed-speed velocity. Each update then moves it along that velocity, and it
 * is killed on leaving the field, on stopping, or on touching a HeroSprite in collide. collide
 * always returns null, so this sprite never produces a DamageInfo.
 */
package jp.galvilin.sprite;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import jp.belranex.data.RenderList;

public class EnemyAttack extends BattleSprite {
    /** ダメージ量 */
    protected int damage = 0;

    /**
     * コンストラクタ
     */
    public EnemyAttack(RenderList renderList) {
        super(renderList, 4000);
    }

    @Override
    public DamageInfo collide(BattleSprite another, float rotation) {
        // 主人公と接触した場合は消える
        if (another instanceof HeroSprite) {
            // Contact only removes the projectile; the null result means no damage popup comes
            // from here.
            kill();
        }
        return null;
    }

    /**
     * 敵攻撃
     */
    public void launch(int type, float posX, float posY, int angle, int damagePower) {
        SoundManager.getInstance().play(R.raw.eneattack, false);

        // 初期設定
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.baseY = 0;
        this.damage = damagePower;

        // 軌道計算
        float rad = (float) (angle * Math.PI / 180);
        float speed = 5f;
        velX = (float) Math.cos(rad) * speed;
        velY = (float) Math.sin(rad) * speed;
        velZ = 0;

        // 画像構築（表示位置の補正込み）
        int imageX = (int) this.posX;
        int imageY = (int) (this.posY - baseY + 61);
        image.setX(imageX).setY(imageY)
              .setCentered(true);
        image.setName("battle/monster_kougeki.png");
        setBaseScale(0.2f);
        setCameraScale(1);
        setHitScale(1f);
    }

    @Override
    public void update(long now, int phase) {
        super.update(now, phase);
        posX += velX;
        posY += velY;

        // 新座標（表示位置の補正込み）
        int imageX = (int) posX;
        int imageY = (int) (posY - baseY + 61);
        image.setX(imageX).setY(imageY);

        // 範囲チェック（バトルフィールドの左右座標を少し超えたら消える）
        if ((posX < -100) || (740 < posX))
            kill();

        // 範囲チェック（バトルフィールドの上下座標を少し超えたら消える）
        if ((posY < -100) || (800 < posY))
            kill();

        // 停止したら消える
        if (isStopped()) {
            kill();
        }
    }
}
