/*
 * A monster keeps its behaviour in fields that loadStage fills from a stage entry, so loadStage
 * must run before update is useful. update runs once per frame: it counts down shake, hit
 * cooldowns and the red flash, runs the attack hop, moves or settles the sprite by battle phase,
 * and draws the countdown, weak-point icon or HP meter and the ground shadow. collide turns hero
 * or special hits into DamageInfo, using per-attribute levels, aim-angle just hits and the global
 * BattleState multipliers. Turn code calls tickAttackTimer, watches isAttacking and isAttackDone,
 * and resets through clearAttackDone.
 */
package jp.galvilin.sprite;

import android.graphics.Paint;
import android.util.SparseIntArray;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.StageRegistry;
import jp.brironor.data.BattleParam;
import jp.brironor.data.NumericEntry;
import jp.brironor.data.Record;
import jp.galvilin.ui.ScoreDisplay;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

/**
 * Battle sprite for one stage cell: type 0 is a block that ignores hits, type 1 and up is a
 * monster with HP, an attack countdown and a two-step defeat animation driven by defeatPhase (0
 * alive, 1 shrinking, 2 waiting, 99 killed).
 */
public class Monster extends BattleSprite {

    /** 上限値（未使用） */
    private static final int maxLimit = 50;

    /** 各モンスターのベース拡大率 */
    private static final float[] baseScales = new float[] {
      0.1f, 0.1f, 0.1f, 0.1f, 0.1f,  0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
      0.1f, 0.1f, 0.1f, 0.1f, 0.1f,  0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
      0.1f, 0.1f, 0.1f, 0.1f, 0.1f,  0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
      0.1f, 0.1f, 0.1f, 0.1f, 0.1f,  0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
      0.1f, 0.1f, 0.1f, 0.1f, 0.1f
    };

    /** 各モンスターのヒット判定拡大率 */
    private static final float[] hitScales = new float[] {
      0.7f, 0.7f, 0.7f, 0.7f, 0.7f,  0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
      0.7f, 0.7f, 0.7f, 0.7f, 0.7f,  0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
      0.7f, 0.7f, 0.7f, 0.7f, 0.7f,  0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
      0.7f, 0.7f, 0.7f, 0.7f, 0.7f,  0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
      0.7f, 0.7f, 0.7f, 0.7f, 0.7f
    };

    /** 現在のHP */
    protected int hp = 0;

    /** 最大HP */
    protected int maxHp = 0;

    /** 攻撃力の下限（ステージ設定値） */
    protected int attackMin = 0;

    /** 攻撃力の上限（ステージ設定値） */
    protected int attackMax = 0;

    /** 現在のフェーズ */
    private int defeatPhase = 0;

    /** 点滅描画用カウンタ */
    protected int flashTimer = 0;

    /** 現在のスケール */
    private float scaleX = 0;
    /**
     * scaleY, like scaleX, is set to 1 when defeat starts and read only in defeat phase 1, where
     * it eases toward 2 while scaleX eases toward 0.
     */
    private float scaleY = 0;

    /** 現在の透過率 */
    private float alpha = 0;

    /** フェーズ管理タイマー */
    private long phaseTimer = 0;

    /** 特殊技の有無（なし:false あり:true） */
    private boolean special = false;

    /** 弱点の角度（0:なし） */
    private int aimAngle = 0;

    /** 攻撃までの残り表示用スプライト */
    private Entity atoSprite = null;

    /** 弱点アイコンエフェクトスプライト */
    private Entity weakpointSprite = null;

    /** メーターエフェクトスプライト */
    private Entity meterSprite = null;

    /** メーター2エフェクトスプライト */
    private Entity meter2Sprite = null;

    /** 影エフェクトスプライト */
    private Entity shadowSprite = null;

    /** 攻撃属性ごとのダメージ段階 */
    private final int[] powerLevels = new int[5];

    /** 連続衝突防止用 */
    protected SparseIntArray hitCooldowns = null;

    /** ジャストヒット時の段階値 */
    private static final int JUST_HIT_LEVEL = 99;

    /** 被ダメージ時の震えフレーム数 */
    private static final int SHAKE_FRAMES = 15;

    /** 弱点アイコンのアニメーション値 */
    private int rotation = 0;

    /** 震え描画用カウンタ */
    protected int shakeTimer = 0;

    /**
     * コンストラクタ
     * @param renderList 描画リスト
     */
    public Monster(RenderList renderList) {
      super(renderList, 5000);

      // hitCooldowns maps another sprite's id to the number of updates left before that sprite can
      // hit again.
      hitCooldowns = new SparseIntArray();
      atoSprite = new Entity(renderList, false);
      atoSprite.setName("battle/ato.png").setZOrder(4000);
      meterSprite = new Entity(renderList, false);
      meterSprite.setName("battle/monster_meter.png").setZOrder(4100);
      meter2Sprite = new Entity(renderList, false);
      meter2Sprite.setName("battle/monster_meter2.png").setZOrder(4000);
      weakpointSprite = new Entity(renderList, false);
      weakpointSprite.setName("battle/icon_weekpoint.png").setZOrder(4000);
      // damageText draws the attackTimer countdown next to atoSprite, not damage values.
      damageText = new ScoreDisplay(renderList, 4000);
      shadowSprite = new Entity(renderList, false);
      // The shadow starts with an empty name; every update while the monster is alive copies the
      // monster's current image name into it.
      shadowSprite.setName("").setZOrder(9500);
    }

    /**
     * 解放処理
     */
    @Override
    public void dispose() {
      // The base sprite is disposed first; each child is then freed and nulled, so a repeated
      // dispose skips them.
      super.dispose();
      if (atoSprite != null) {
        atoSprite.dispose();
        atoSprite = null;
      }
      if (weakpointSprite != null) {
        weakpointSprite.dispose();
        weakpointSprite = null;
      }
      if (meterSprite != null) {
        meterSprite.dispose();
        meterSprite = null;
      }
      if (meter2Sprite != null) {
        meter2Sprite.dispose();
        meter2Sprite = null;
      }
      if (damageText != null) {
        damageText.release();
        damageText = null;
      }
      if (shadowSprite != null) {
        shadowSprite.dispose();
        shadowSprite = null;
      }
    }

    /**
     * ターン切替時の処理
     */
    @Override
    public void onTurn(int turn) {
      // Clearing cooldowns at a turn change lets the same hero hit again at once in the new turn.
      super.onTurn(turn);

      // 震え描画用カウンタの初期化
      shakeTimer = 0;

      // 連続衝突防止の初期化
      hitCooldowns.clear();
    }

    /**
     * 攻撃までの残りターン表示
     */
    private ScoreDisplay damageText = null;

    /** 攻撃タイマー */
    private int attackTimer = 0;

    /** 攻撃状態（0:待機, 1:開始, 2:上昇中, 3:完了） */
    private int attackState = 0;

    /** 攻撃完了フラグ */
    private boolean attackDone = false;

    /** 攻撃間隔（ステージ設定値） */
    private int attackInterval = 0;

    /**
     * 更新処理
     */
    @Override
    public void update(long now, int phase) {
      super.update(now, phase);

      // 震え描画
      int shakeX = 0;
      int shakeY = 0;
      // Shake lasts shakeTimer frames with offsets in -5..4 on each axis; collide sets it to
      // SHAKE_FRAMES.
      if (1 <= shakeTimer) {
        --shakeTimer;
        shakeX = (int) ((Math.random() * 10) - 5);
        shakeY = (int) ((Math.random() * 10) - 5);
      }

      // 連続衝突防止処理
      for (int i = 0; i < hitCooldowns.size(); i++) {
        // Every stored cooldown drops by one per update and stops at 0; entries are not removed
        // here, and put on an existing key only replaces its value, so the indices stay valid
        // during the loop.
        int key = hitCooldowns.keyAt(i);
        Integer cnt = hitCooldowns.get(key);
        if (1 <= cnt) {
          // 残りを減らす
          cnt--;
          hitCooldowns.put(key, cnt);
        }
      }

      // 点滅描画
      if (1 <= flashTimer) {
        // collide sets flashTimer to 30, so a hit tints the image red for 30 updates; the else
        // branch restores the white tint.
        --flashTimer;
        image.setRed(255).setGreen(0).setBlue(0);
      } else {
        image.setRed(255).setGreen(255).setBlue(255);
      }

      // 攻撃モーション処理（跳ね上がり〜落下）
      if (1 <= attackState) {
        // The hop height is integrated by the battle phase 2 and 3 branches below (baseY += velZ,
        // velZ -= 0.1), which land it by zeroing baseY and velZ. The next update sees 0 >= 0 and
        // moves to state 3, which falls through to 0 and sets attackDone in the same update.
        // Starting from velZ 3, the landing takes roughly 60 updates, with a peak near 46.
        if (1 == attackState) {
          // 開始：跳ね上がりアニメーション開始
          attackState = 2; // 上昇中
          velZ = 3f;
        }
        if (2 == attackState) {
          if (0 >= baseY + velZ) {
            baseY = 0;
            velZ = 0;
            attackState = 3; // 完了
          }
        }
        if (3 == attackState) {
          // 待機に戻して攻撃完了フラグを立てる
          attackState = 0;
          attackDone = true;
        }
      }

      float hovering = 0;
      if (type != 0) {
        // this.phase is the inherited field, not the phase parameter; non-block monsters bob up
        // and down by up to 3 pixels over time.
        hovering = (float) Math.sin(this.phase + (now / 1000f)) * 3;
      }
      int drawX = (int) posX + shakeX + shiftX;
      // 表示位置の補正込み
      int drawY = (int) (posY + shakeY + shiftY - baseY - hovering + 61);

      // フェーズごとの処理
      if (0 == defeatPhase) {
        // HP判定
        if (0 >= hp) {
          // Once defeatPhase leaves 0, this runs only once per defeat, so monsterCaught is counted
          // once. The rest of this block and the defeat phase 1 block still run in the same
          // update.
          hp = 0;
          defeatPhase = 1; // 破壊フェーズ
          SoundManager.getInstance().play(R.raw.shometu, false);
          GameData.getInstance().monsterCaught[type]++; // 撃破モンスター数

          // パラメータ設定
          phaseTimer = 0;
          scaleX = 1f;
          scaleY = 1f;
          alpha = 1f;
        }

        // フェーズ1
        if (1 == phase) {
          image.setX(drawX).setY(drawY);
          // 高さを減衰
          float friction = 0.90f;
          // Leftover height decays by 10% per update: 40 becomes 36, then 32.4.
          baseY = baseY * friction;
          keepInBounds();
        }
        // フェーズ2
        if (2 == phase) {
          // Z軸上昇（ゆっくり）
          baseY += velZ;
          velZ -= 0.1f;

          // 画像位置補正（跳ね上がり）
          if (0 >= baseY + velZ) {
            baseY = 0;
            velZ = 0;
          }

          // 移動しない
          velX = 0;
          // Battle phase 2 also cancels any shake, while phase 3 below keeps it running.
          velY = 0;
          shakeTimer = 0;

          // 更新
          image.setX(drawX).setY(drawY);
          keepInBounds();
        }
        // フェーズ3
        if (3 == phase) {
          // Z軸上昇(ゆっくり)
          baseY += velZ;
          velZ -= 0.1f;

          // 画像位置補正（跳ね上がり）
          if (0 >= baseY + velZ) {
            baseY = 0;
            velZ = 0;
          }

          // 移動しない
          velX = 0;
          velY = 0;

          // 更新
          image.setX(drawX).setY(drawY);
          keepInBounds();
        }
        // モンスターのみ表示
        if (0 < type) {
         // スプライト描画
          int addX = (int) (image.getWidth() * zoom * scale * 0.5f);
          // addX and addY point to the middle and 70% height of the displayed image, anchoring the
          // countdown and meter to the lower body.
          int addY = (int) (image.getHeight() * zoom * scale * 0.7f);
          atoSprite.setX((int) (drawX - 21 - 21.5f + addX))
                  .setY((int) (drawY + 10 + 0 + addY))
                  .setVisible(true)
                  .setScaleX(0.5f)
                  .setScaleY(0.5f);

          // 残りターン表示
          damageText.draw(attackTimer,
                  (int) (drawX + 21 + 6.5f + addX),
                  (int) (drawY + 37 + 0.5f + addY),
                  0.5f, false, Paint.Align.CENTER, 1);

          // スプライト描画
          int meterX = drawX + addX;
          int meterY = drawY + 65 + addY;
          if (0 != aimAngle) {
            rotation += 5;
            float radius = image.getWidth() * zoom * scale * 0.5f;
            // The icon stays at a fixed spot on a circle of 0.8 times the hit radius; adding 270
            // puts aimAngle 0 straight up, and aimAngle 90 gives angle 360, so the icon sits on
            // the right.
            float rad = (float) ((aimAngle + 270) * Math.PI / 180);
            float animX = (float) (drawX + radius + Math.cos(rad) * radius * hitScale * 0.8f);
            float animY = (float) (drawY + radius + Math.sin(rad) * radius * hitScale * 0.8f);
            weakpointSprite.setX((int) animX).setY((int) animY);
            weakpointSprite.setVisible(true).setCentered(true);
            // rotation grows by 5 each update, so the icon spins and its alpha ramps from 0 to 250
            // every 51 updates.
            weakpointSprite.setRotation(rotation % 360);
            weakpointSprite.setAlpha(rotation % 255);
          } else {
            // Monsters without a weak point show the HP meter instead of the icon.
            weakpointSprite.setVisible(false);

            // メーター
            meterSprite.setCentered(true)
                  .setX(meterX).setY(meterY)
                  .setVisible(true)
                  .setScaleX(0.75f).setScaleY(0.75f);
            // 残りHPの割合で切り出し
            meter2Sprite.setUv(0, 0, 1f * hp / maxHp, 1);
            // 1f forces float division: hp 300 of maxHp 1000 shows the left 30% of the bar
            // texture.
            meter2Sprite.setCentered(true)
                  .setX(meterX).setY(meterY)
                  .setVisible(true)
                  .setScaleX(0.75f).setScaleY(0.75f);
          }
        }
      }

      // 撃破フェーズ１（縦横変化２倍）
      if (1 == defeatPhase) {
        velX = 0;
        velY = 0;

        // スケールアニメーション
        float v = 0.1f;
        float targetScaleX = 0;
        float targetScaleY = 2;
        float targetAlpha = 0;
        // Each update moves 10% of the way to the target: after 20 updates scaleX and alpha are
        // about 0.12 and scaleY about 1.88.
        scaleX = (targetScaleX - scaleX) * v + scaleX;
        scaleY = (targetScaleY - scaleY) * v + scaleY;
        alpha = (targetAlpha - alpha) * v + alpha;
        float curScaleX = scaleX * zoom * scale;
        float curScaleY = scaleY * zoom * scale;
        float width = image.getWidth() * zoom * scale;
        float height = image.getHeight() * zoom * scale;
        // px keeps the narrowing image centred on its alive width.
        float px = (width - image.getWidth() * curScaleX) * 0.5f;
        float py = height - image.getHeight() * curScaleX;
        image.setScaleX(curScaleX).setScaleY(curScaleY);
        image.setX((int) (drawX + px)).setY((int) (drawY - py));
        image.setAlpha((int) (alpha * 255));
        atoSprite.setVisible(false);
        meterSprite.setVisible(false);
        meter2Sprite.setVisible(false);
        weakpointSprite.setVisible(false);

        // 更新
        keepInBounds();

        // フェーズ移行タイマー
        phaseTimer += 1;
        // After 20 updates the sprite moves to the waiting phase; phase 2 waits another 20 and
        // then kills it, so removal comes 40 updates after hp reaches 0.
        if (20 <= phaseTimer) {
            phaseTimer = 0;
            defeatPhase = 2; // 撃破フェーズ2
        }
      }

      // 撃破フェーズ２（待機後に消去）
      if (2 == defeatPhase) {
          phaseTimer += 1;
          if (20 <= phaseTimer) {
            phaseTimer = 0;
            defeatPhase = 99; // 撃破完了
            kill();
          }
      }

      // モンスター足元に影描画
      if (0 == defeatPhase) {
        // The shadow is the monster's own image in black at alpha 100 and half height, centred
        // under its feet. It follows the shake but not baseY or hovering, so it stays on the
        // ground during hops.
        int width = (int) (image.getWidth() * zoom * scale);
        int height = (int) (image.getHeight() * zoom * scale);
        float adjX = posX + (width * 0.5f) + shiftX;
        float adjY = posY + (height * 1.0f) + shiftY;
        shadowSprite.setVisible(true);
        shadowSprite.setCentered(true);
        shadowSprite.setName(image.getName()).setZOrder(9500);
        shadowSprite.setX((int) adjX + shakeX).setY((int) adjY + shakeY);
        shadowSprite.setWidthOverride(width).setHeightOverride((int) (height * 0.5f));
        shadowSprite.setRed(0).setGreen(0).setBlue(0);
        shadowSprite.setAlpha(100);
      } else {
        shadowSprite.setVisible(false);
      }
    }

    /**
     * A heroCode that fails to parse is logged and leaves type -1, so neither image branch runs,
     * though position and stats are still set. Type 0 uses the current background's block image.
     * Type n of 1 or more loads StageFiles.monsterImages[n-1] through TextureManager and uses 0.9
     * times its hitScales entry.
     */
    public void loadStage(NumericEntry info, int bgIndex) {
      // 型（0:ブロック, 1以上:モンスター種別）
      int monsterType = -1;
      try {
        monsterType = Integer.parseInt(info.heroCode);
      } catch (Exception e) {
          Logger.log(e);
      }
      type = monsterType;

      // ブロック
      if (monsterType == 0) {
          String name = "battle/bg_battle" + bgIndex + "_" + "block.png";
          image.setName(name);
          setHitScale(1.0f);
          setBaseScale(0.1f);
          setCameraScale(info.cameraScale);
      }
      // モンスター
      int imageIndex = monsterType - 1;
      if (0 <= imageIndex && imageIndex < StageFiles.monsterImages.length) {
        TextureManager.getInstance().load(StageFiles.monsterImages[imageIndex]);
        image.setName(StageFiles.monsterImages[imageIndex]);
        setHitScale(0.9f * hitScales[imageIndex]);
        setBaseScale(baseScales[imageIndex]);
        setCameraScale(info.cameraScale);
      }
      setGridPosition(info.gridIndex, 1000);

      // 補正位置
      int widthOfs = (int) (-640 * scale * zoom * 0.5f);
      int width2Ofs = (int) ((64 * zoom) * 0.5f);
      int height2Ofs = (int) ((64 * zoom) * 0.5f);
      shiftX = widthOfs + width2Ofs;
      shiftY = widthOfs + height2Ofs;

      // 補正パラメータ設定
      special = (0 != info.aimAngle);

      attackMin = info.attackMin;
      attackMax = info.attackMax;
      hp = info.hp;
      maxHp = info.hp;
      aimAngle = info.aimAngle;
      attackTimer = info.attackTimer;
      attackInterval = info.attackInterval;

      atoSprite.setName("battle/ato.png");

      // フェーズ
      defeatPhase = 0;

      // 補正値設定
      Record rec = StageRegistry.monsterTable.findById(monsterType);
      if (rec instanceof BattleParam) {
        BattleParam dstRec = (BattleParam) rec;
        powerLevels[1] = dstRec.attr1Level;
        powerLevels[2] = dstRec.attr2Level;
        powerLevels[3] = dstRec.attr3Level;
        powerLevels[4] = dstRec.attr4Level;
      }
    }

    /**
     * Returns null for blocks, for contacts carrying no power (including heroes that are not
     * selected), and for sprites still in cooldown; otherwise it lowers hp, starts the shake and
     * red flash, and returns the popup data.
     */
    @Override
    public DamageInfo collide(BattleSprite another, float rotation) {
      DamageInfo info = null;

      // ブロック
      if (type == 0) {
        return null;
      }

      // 主人公から（選択中のみ検出）
      int type = 0;
      int power = 0;
      if ((another instanceof HeroSprite) && ((HeroSprite) another).isSelected()) {
        HeroSprite hero = (HeroSprite) another;
        power = hero.attack;
        type = hero.type;
      }
      // 特殊から
      if (another instanceof SpecialSprite) {
        SpecialSprite special = (SpecialSprite) another;
        power = special.power;
        type = special.type;
      }

      // 攻撃時のみ
      if (0 == power) {
        return null;
      }

      // 同一IDの連続ヒット防止
      int id = another.id;
      Integer cnt = hitCooldowns.get(id);
      int cooldown = 2; // クールダウンのフレーム数
      hitCooldowns.put(id, cooldown);

      // クールダウン中はヒットしない
      if (null != cnt && 1 <= cnt) {
        return null;
      }

      // 攻撃属性ごとの段階
      int attrType = powerLevels[type];
      shakeTimer = SHAKE_FRAMES; // 震え用カウンタ設定

      // ジャスト判定
      if (0 != aimAngle) {
        float justAngle = 50;
        float angle = rotation;
        angle = aimAngle - angle;
        // The difference is brought into -180..180: aimAngle 90 with rotation 100 gives -10, which
        // counts as just; rotation 300 gives 150, which does not.
        while (0 >= angle) {
          angle += 360;
        }
        angle = angle % 360;
        if (180 <= angle) {
          angle -= 360;
        }
        // 方向判定
        if ((-justAngle <= angle && angle <= justAngle)) {
          power = power * 3; // 3倍
          attrType = JUST_HIT_LEVEL;
        }
      }

      // 倍率補正
      if (BattleState.damageBoost) {
        // The compound assignment multiplies by 1.5 and truncates back to int, so 7 becomes 10;
        // doubling then makes it 20.
        power *= 3 / (float) 2;
      }
      if (BattleState.doubleDamage) {
        power *= 2;
      }

      // ダメージ計算（実ダメージ）
      int damage = 0;
      // With power 10, level 2 gives 15 damage. A just hit applies the already tripled power as it
      // is. Any other level, including 0, gives 0 damage and effect 0 but still flashes, shakes
      // and returns a DamageInfo.
      switch (attrType) {
        case 1:
          damage = power * 2;
          break; //*2.0
        case 2:
          damage = (int) (power * 1.5);
          break; //*1.5
        case 3:
          damage = power;
          break; //*1.0
        case 4:
          damage = (int) (power * 0.5);
          break; //*0.5
        case 5:
          damage = (int) (power * 0.3);
          break; //*0.3
        case JUST_HIT_LEVEL:
          damage = power;
          break;
        default:
          attrType = 0;
      }
      // hp may go below 0 here; update clamps it to 0 when it starts the defeat.
      hp -= damage;
      flashTimer = 30; // 点滅タイマー

      // ダメージ表示
      info = new DamageInfo();
      info.damage = damage;
      info.effectType = attrType;
      // The popup is centred on the displayed image with a random offset of up to 49 pixels each
      // way, after int truncation.
      info.x = image.getX() + (image.getWidth() * image.getScaleX() * 0.5f)
              + (int) ((Math.random() * 100) - 50);
      info.y = image.getY() + (image.getHeight() * image.getScaleY() * 0.5f)
              + (int) ((Math.random() * 100) - 50);

      return info;
    }

    /**
     * 特殊技の有無
     * @return true:あり false:なし
     */
    public boolean isSpecial() {
        return special;
    }

    /**
     * 攻撃タイマー延長とHP削減
     */
    public void applyDamage(boolean delayAttack, boolean cutHp) {
      // 攻撃までのタイマーを延長
      if (delayAttack) {
        attackTimer += 3;
      }

      // 最大HPの30%分を削る
      if (cutHp) {
        // The cut is 30% of maxHp, not of the current hp: maxHp 1000 with hp 250 gives -50, which
        // is clamped to 0.
        hp = (int) (hp - maxHp * 0.3f);
        if (hp <= 0) {
          hp = 0;
        }
      }
    }

    @Override
    public void resetVelocity() {
      // Like onTurn, this also clears the shake and the hit cooldowns.
      super.resetVelocity();

      // 震え描画用カウンタの初期化
      shakeTimer = 0;

      // 連続衝突防止の初期化
      hitCooldowns.clear();
   }

    /**
     * 攻撃タイマー進行処理
     * <p> type:0(ブロック)では攻撃しない
     * type>0（モンスター種別）は攻撃タイマーを進行し、
     * タイマーが0以下になったら攻撃状態（attackState）を開始する。
     */
    public void tickAttackTimer() {
      // Blocks and unparsed types (-1) never count down. Timer 1 with interval 3 reaches 0,
      // reloads to 3 and starts the hop that ends in attackDone.
      if (type > 0) {
        // 攻撃タイマーを減らす
        attackTimer--;
        if (attackTimer <= 0) {
          attackTimer = attackInterval;
          attackState = 1; // 攻撃開始状態
        }
      }
    }

    /** 攻撃状態チェック */
    public boolean isAttacking() {
        return (1 <= attackState);
    }

    /** 攻撃完了チェック */
    public boolean isAttackDone() {
      // A monster that has started dying never reports a finished attack; otherwise the flag stays
      // set until clearAttackDone.
      if (defeatPhase != 0) return false;
      return attackDone;
    }

    /** 死亡状態チェック */
    public boolean isDying() {
        // True only in defeat phases 1 and 2; once the phase is 99 the sprite has been killed.
        return (1 <= defeatPhase) && (defeatPhase < 99);
    }

    /** 攻撃完了フラグをクリア */
    public void clearAttackDone() {
        attackDone = false;
    }

    /**
     * HPを1/100ずつ削る処理
     */
    public void tickDamage() {
      // One percent of maxHp with integer division and a minimum of 1: maxHp 250 gives 2, and
      // maxHp 150 gives 1.
      int dmg = maxHp / 100;
      if (dmg <= 1) dmg = 1;

      hp -= dmg;
      if (hp <= 0) {
        hp = 0;
      }
    }
}
