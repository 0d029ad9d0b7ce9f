/*
 * Runs one battle frame by frame. The constructor clears the static battle state (BattleStatus,
 * BattleState, HeroStats, Gauge) and builds the BattleManager from the stage's layout and the
 * player's level row. While the item panel is open, update feeds it the touches and holds the
 * fight still; otherwise BattleIntro's phase drives the manager. Launches, the full gauge and the
 * item button act only in phase 99, the player's turn. update's result tells the scene whether the
 * battle is won or lost, and release disposes what the constructor built.
 */
package jp.galvilin.sprite;

import android.content.Context;
import android.graphics.Paint;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.StageRegistry;

import jp.brironor.data.CharaParam;
import jp.brironor.data.StageInfo;
import jp.brironor.data.StageParamTable;
import jp.brironor.scene.BattleScene;
import jp.galvilin.ui.ScoreDisplay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;

/**
 * One battle: the stage's layout (csv/battle<stageNo>.csv) fought by the player's level, the turns
 * run by BattleIntro, the player's HP and the special gauge, and the item panel.
 */
public class BattleScreen {

	/** アイテムの使用上限（1バトル） */
	private static final int ITEM_LIMIT = 3;

	/** 発射1回でたまるゲージ量 */
	private static final int GAUGE_GAIN = 25;

	private BattleManager	battle = null;
	private BattleIntro		intro = null;

	private Entity			background = null;
	private Entity			hpBar = null;
	private ScoreDisplay	hpText = null;
	private Entity			gaugeBar = null;
	private AnimatedButton	gaugeButton = null;
	private AnimatedButton	itemButton = null;

	private ItemPanel		itemPanel = null;
	private int				itemUses = 0;

	public BattleScreen(RenderList renderList, int stageNo, int bgIndex) {
		StageInfo stage = (StageInfo) StageRegistry.stageTable.getRecord(stageNo);
		// The stage row is taken by stageNo and the level row by the player's current level;
		// param.hp becomes both the maximum and the starting HP.
		CharaParam param = (CharaParam) StageRegistry.levelTable.findById(GameData.getInstance().level);

		// 前のバトルの状態を消す
		BattleStatus.playerMaxHp = param.hp;
		BattleStatus.playerHp = param.hp;
		BattleStatus.recoverAmount = 0;
		BattleStatus.guardUp = false;
		BattleStatus.powerUp = false;
		BattleStatus.launchBoost = false;
		BattleState.damageBoost = false;
		BattleState.doubleDamage = false;
		HeroStats.speedBoost = 0;
		HeroStats.invincible = false;
		HeroStats.magnet = false;
		// With max 100 and 25 added per launch, four launches fill the gauge, since BattleManager
		// adds gain to value up to max.
		Gauge.value = 0;
		Gauge.gain = 0;
		Gauge.max = 100;
		Gauge.tapped = false;
		Gauge.released = false;

		// Each stage reads its own layout, so stage 3 loads battle3.csv.
		battle = new BattleManager(renderList, stage, new StageParamTable("battle" + stageNo + ".csv"), param, bgIndex);
		intro = new BattleIntro(renderList);

		background = new Entity(renderList, true);
		// Z-order 9999 sorts the background first in the draw order, so every other sprite is
		// drawn over it.
		background.setName("battle/bg_battle" + bgIndex + ".png").setZOrder(9999);

		hpBar = new Entity(renderList, true);
		hpBar.setName("battle/hp_bar.png").setZOrder(3000).setX(40).setY(730);
		hpText = new ScoreDisplay(renderList, 3000);

		gaugeBar = new Entity(renderList, true);
		gaugeBar.setName("battle/gauge_bar.png").setZOrder(3000).setX(40).setY(770);
		gaugeButton = new AnimatedButton(renderList, "battle/btn_gauge.png", true, 380, 880, 3000, 1f);
		itemButton = new AnimatedButton(renderList, "battle/btn_item.png", true, 540, 880, 3000, 1f);
	}

	/**
	 * One frame: returns -1 when every monster is defeated, -2 when the player's HP is gone, else 0.
	 */
	public int update(BattleScene scene, Context context, RenderList renderList, long elapsed, int touch, int x, int y) {
		// アイテム選択中はバトルを止める
		if (null != itemPanel) {
			// A result of 1 means an item was used and counts toward the limit of 3. Any non-zero
			// result closes the panel. Returning 0 here skips the intro and manager updates, so
			// the battle waits.
			int ret = itemPanel.updateAndDraw(context, elapsed, touch, x, y);
			if (1 == ret) {
				++itemUses;
			}
			if (0 != ret) {
				itemPanel.dispose();
				itemPanel = null;
			}
			return 0;
		}

		int phase = intro.update(renderList, battle, elapsed);
		battle.update(renderList, elapsed, phase);

		// 狙いと発射はプレイヤーの番だけ
		if (99 == phase) {
			// -1 from updateTouch marks a launch: the manager picks its next target, the intro
			// starts the turn sequence from this time, and 25 is queued for the gauge.
			if (-1 == battle.updateTouch(touch, x, y)) {
				battle.updateTarget();
				intro.start(elapsed);
				Gauge.gain += GAUGE_GAIN;
			}
		}

		// 拾ったアイテムの回復
		if (0 != BattleStatus.recoverAmount) {
			// Recovery is capped at the maximum and applied once; with max 200, HP 180 and 50
			// pending, HP becomes 200.
			BattleStatus.playerHp = Math.min(BattleStatus.playerMaxHp, BattleStatus.playerHp + BattleStatus.recoverAmount);
			BattleStatus.recoverAmount = 0;
		}

		// HP is clamped at 0 so the bar and the text never go negative; the bar shows hp/max of
		// its width, so 50 of 200 shows a quarter.
		int hp = Math.max(0, BattleStatus.playerHp);
		hpBar.setUv(0, 0, 1f * hp / BattleStatus.playerMaxHp, 1);
		hpText.draw(hp, 600, 742, 0.5f, false, Paint.Align.RIGHT, 2);
		gaugeBar.setUv(0, 0, 1f * Gauge.value / Gauge.max, 1);

		gaugeButton.handleTouch(elapsed, touch, x, y);
		if (gaugeButton.isClicked()) {
			gaugeButton.release();
			// 満タンのゲージで敵の攻撃を遅らせ、HPを削る
			if (99 == phase && Gauge.max <= Gauge.value) {
				Gauge.tapped = true;
				Gauge.released = true;
				Gauge.value = 0;
			}
		}

		itemButton.handleTouch(elapsed, touch, x, y);
		if (itemButton.isClicked()) {
			itemButton.release();
			if (99 == phase) {
				// itemUses is passed so the panel knows how many of the 3 uses are gone.
				itemPanel = new ItemPanel(renderList, ITEM_LIMIT, itemUses);
			}
		}

		// Defeat is checked before the clear, so a frame in which both happen counts as a loss.
		if (isPlayerDefeated()) {
			return -2;
		}
		return isEnemiesCleared() ? -1 : 0;
	}

	/** Every monster (and block) is gone from the field. */
	public boolean isEnemiesCleared() {
		return null == battle.getFirstMonster();
	}

	public boolean isPlayerDefeated() {
		return BattleStatus.playerHp <= 0;
	}

	public void release() {
		if (null != itemPanel) {
			itemPanel.dispose();
			itemPanel = null;
		}
		battle.dispose();
		background.dispose();
		hpBar.dispose();
		hpText.release();
		gaugeBar.dispose();
		gaugeButton.dispose();
		itemButton.dispose();
	}
}
