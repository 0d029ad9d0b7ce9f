/*
 * Runs the victory screen for one stage and awards its rewards. onDraw builds the sprites, labels,
 * the hidden level-up popup, the stage-select popup and the bottom buttons, then adds the stage's
 * experience and gold, recomputes and saves the level, and starts the meter at the old experience
 * total. onUpdate animates the meter toward the new total, stopping at each level threshold to
 * show the level-up popup until its close button is pressed. Bottom buttons act only once counting
 * ends, no stage is selected and 500 ms have passed. onDraw must precede onUpdate; onReset
 * releases what onDraw created.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.__Game;
import com.appris.monsterpinball.StageRegistry;

import jp.brironor.data.BattleParam;
import jp.brironor.data.CharaParam;
import jp.brironor.data.Record;
import jp.brironor.data.StageInfo;
import jp.galvilin.ui.Label;
import jp.galvilin.ui.StageSelectPopup;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class ResultScreen extends GameScene {

	// リソース
	private Context a_c = null;
	private StageSelectPopup r_menuPopup;

	// 表示関連（スプライト）
	private Entity e_bg = null; // 背景
	private Entity e_stage = null;// ステージ絵
	private Entity e_winTitle = null; // 勝利タイトル
	private Entity e_scoreBase = null; // スコア
	private Entity e_expBase = null; // EXPバー
	private Entity e_expInner = null; // EXP色

	// 表示関連（テキスト）
	private Label e_stageName = null; // ステージ名
	private Label e_energyText = null; // ゲットエナジー
	private Label e_expText = null; // EXP
	private Label e_moneyText = null; // お金

	/**
	 * Experience total after this stage's reward is added; the meter animates toward it.
	 */
	private int totalExp = 0;

	// 経験値ゲージ表示用
	private int baseExp = 0;
	/**
	 * baseExp and maxExp are the cumulative experience at the start and end of the current level,
	 * as set by updateUp; displayedExp is the animated value between them that drives the meter.
	 */
	private float displayedExp = 0;
	private int maxExp = 0;
	/**
	 * True while the level-up popup is open; counting freezes because a_time is kept pinned to the
	 * current frame.
	 */
	private boolean powerupShown = false;

	// ステージデータ
	private final int a_index; // ステージインデックス記憶用

	// プレイヤーの状態
	private int a_level = 0;
	/**
	 * a_level starts at the saved level from before the reward and rises by one at each level-up
	 * popup, while GameData already holds the final level; a_money is the gold total after the
	 * reward.
	 */
	private int a_money = 0;

	// 加算状態
	private long a_time = 0;
	/**
	 * a_time marks the start of the 1-second wait before counting, and 0 means restart the wait on
	 * the next frame; levelUpReached is set when the meter reaches maxExp and consumed in the same
	 * frame to open the popup.
	 */
	private boolean levelUpReached = false;

	// レベルアップポップアップ
	private Entity m_powerupBase = null;
	private AnimatedButton e_closeBtn = null;

	// 背景黒
	private Entity e_black = null;

	// レベルアップ表示
	private Label l_upLevel = null;
	private Label l_upAttack = null;
	private Label l_upDefense = null;
	private Label l_upSpeed = null;

	/**
	 * Last frame time at which bottom buttons were blocked; they act only when more than 500 ms
	 * have passed since.
	 */
	private long oldTouchTime = 0;

	/**
	 * Last selected-stage value read from the popup; -99 differs from any value it is compared
	 * with here, so the first onUpdate always makes a configure call.
	 */
	private int oldScreenState = -99;

	// 下部ボタン
	private AnimatedButton i_menuIcon = null;
	private AnimatedButton i_questIcon = null;
	private AnimatedButton i_retryIcon = null;
	private AnimatedButton i_nextIcon = null;

	public ResultScreen(int i) {
		// クリアフラグの保持
		a_index = i;
		// Set in the constructor, so the stage counts as cleared before onDraw runs; the next-button
		// check on this index therefore always passes on this screen.
		GameData.getInstance().cleared[a_index] = true;
	}

	@Override
	public void onLoad(Context c) {
		a_c = c;
		// Reset so a reloaded scene makes the configure call again on its next update.
		oldScreenState = -99;
		super.onLoad(c);
	}

	@Override
	public void onUnload(Context c) {
		a_c = null;
		super.onUnload(c);
	}

	//レベルアップ更新
	private void updateUp() {
		// Recomputes the meter range for a_level: maxExp sums requiredExp over levels 0 through
		// a_level, and baseExp the same sum without a_level's own entry; non-CharaParam records
		// add nothing. Example: requirements 100, 200, 300 with a_level 1 give baseExp 100 and
		// maxExp 300. displayedExp ends at baseExp, so a caller wanting another start must set it
		// afterwards.
		baseExp = 0;
		displayedExp = 0;
		maxExp = 0;
		for (int i = 0; i <= a_level; i++) {
			Record rc = StageRegistry.levelTable.getRecord(i);
			if (rc instanceof CharaParam) { 
				CharaParam charaParam = (CharaParam) rc;
				if (a_level != i) {
					baseExp += charaParam.requiredExp;
				}
				maxExp += charaParam.requiredExp;
			}
		}	
		displayedExp = baseExp;

		// sub is the experience still needed to reach maxExp, and the remainder is appended only
		// when positive; totalExp 250 against maxExp 300 shows 50 remaining.
		int sub = maxExp - totalExp;
		if (sub > 0) {
			e_expText.setText(totalExp +"EXE" + "(还剩" + sub +"升级)");	
		}else{
			e_expText.setText(totalExp +"EXE");	
		}

		// Shows the gold total after the reward, replacing the placeholder text set in onDraw.
		e_moneyText.setText(a_money + "G");

	}//レベルアップ更新 終了

	@Override
	public void onReset() {
		// テクスチャの破棄----------------------------------------------------------------
		TextureManager tm = TextureManager.getInstance();
		tm.unload("result/btn_tojiru.png");
		tm.unload("result/pop.png");
		tm.unload("result/pop_up.png");
		tm.unload("result/shuka_bg.png");
		tm.unload("result/black.png");
		tm.unload("result/life_meter.png");
		tm.unload("result/life_meter2.png");
		tm.unload("result/btn_1_highlighted.png");
		tm.unload("result/btn_2_highlighted.png");
		tm.unload("result/btn_3_highlighted.png");
		tm.unload("result/btn_4_highlighted.png");
		tm.unload("result/win.png");

		for (String stage : StageFiles.files) {
			tm.unload(stage);
		}

		// ポップアップの開放
		if (null != r_menuPopup) {
			// The popup exists only after onDraw, so the null check lets onReset run even if
			// nothing was drawn; nulling the field stops a second reset from releasing it again.
			r_menuPopup.release();
			r_menuPopup = null;
		}
		// スプライトの解放----------------------------------------------------------------
		releaseDisplay(e_bg);
		releaseDisplay(e_winTitle);
		releaseDisplay(e_scoreBase);
		releaseDisplay(m_powerupBase);
		releaseDisplay(e_closeBtn);
		releaseDisplay(e_black);
		releaseLabel(l_upLevel);
		releaseLabel(l_upAttack);
		releaseLabel(l_upDefense);
		releaseLabel(l_upSpeed);

		// 下部ボタン
		releaseDisplay(i_menuIcon);
		releaseDisplay(i_questIcon);
		releaseDisplay(i_retryIcon);
		releaseDisplay(i_nextIcon);

		releaseDisplay(e_expBase);
		releaseDisplay(e_expInner);

		// テキストの解放
		releaseLabel(e_stageName);
		releaseLabel(e_energyText);
		releaseLabel(e_expText);
		releaseLabel(e_moneyText);
		releaseDisplay(e_stage);
	}

	@Override
	public void onDraw(FadeOverlay fader, RenderList rl) {
		// サウンド
		SoundManager.getInstance().play(R.raw.win, false);

		// テクスチャの読み込み----------------------------------------------------------------
		TextureManager tm = TextureManager.getInstance();
		tm.load("result/btn_tojiru.png");
		tm.load("result/pop.png");
		tm.load("result/pop_up.png");
		tm.load("result/shuka_bg.png");
		tm.load("result/black.png");
		tm.load("result/win.png");
		tm.load("result/life_meter.png");
		tm.load("result/life_meter2.png");
		tm.load("result/btn_1_highlighted.png");
		tm.load("result/btn_2_highlighted.png");
		tm.load("result/btn_3_highlighted.png");
		tm.load("result/btn_4_highlighted.png");

		// Only this stage's image is loaded, but onReset unloads every entry of StageFiles.files.
		tm.load(StageFiles.files[a_index]);

		// ////////////////////////////////////////////////////////////////
		// ステージ絵
		e_stage = new Entity(rl, true);
		// Stage image drawn at half scale; onUpdate sets its position every frame from its scaled
		// height.
		e_stage.setZOrder(5000).setName(StageFiles.files[a_index]).setCentered(true);
		e_stage.setScaleX(0.5f);
		e_stage.setScaleY(0.5f);

		// 背景
		e_bg = new Entity(rl, true);
		e_bg.setZOrder(9999).setName("result/shuka_bg.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth())
				.setHeightOverride(BaseActivity.getScreenHeight());

		// 勝利タイトル
		e_winTitle = new Entity(rl, true);
		e_winTitle.setZOrder(9000).setName("result/win.png").setX(180).setY(80).setCentered(true);

		// スコア
		e_scoreBase = new Entity(rl, true);
		e_scoreBase.setZOrder(8000).setName("result/pop.png").setX(320).setY(640).setCentered(true);

		// EXPバー
		e_expBase = new Entity(rl, true);
		// Frame and fill of the experience meter share position and x scale, so the fill, cropped
		// by setUv in onUpdate, lines up with the frame.
		e_expBase.setZOrder(6000).setName("result/life_meter.png").setX(80).setY(740).setScaleX(0.8f);

		// EXPバー
		e_expInner = new Entity(rl, true);
		e_expInner.setZOrder(5000).setName("result/life_meter2.png").setX(80).setY(740).setScaleX(0.8f);

		// //////////////////////////////////////////////////

		// ステージ名
		e_stageName = new Label(rl, 3000, Color.BLACK, 30, Paint.Align.CENTER, 50, Typeface.DEFAULT_BOLD);

		// ゲットエナジー
		e_energyText = new Label(rl, 3000, Color.BLACK, 30, Paint.Align.CENTER, 50, Typeface.DEFAULT_BOLD);

		// EXP
		e_expText = new Label(rl, 3000, Color.BLACK, 30, Paint.Align.LEFT, 50, Typeface.DEFAULT_BOLD);

		// お金
		e_moneyText = new Label(rl, 3000, Color.BLACK, 30, Paint.Align.LEFT, 50, Typeface.DEFAULT_BOLD);

		// テキスト初期位置
		e_stageName.setPosition(160, 540);
		e_energyText.setPosition(160, 585);

		// 経験値
		e_expText.setPosition(165, 675);

		// お金
		e_moneyText.setPosition(165, 720);

		// テキスト仮置き
		baseExp = 0;
		displayedExp = 0;
		maxExp = 1;
		// Placeholders: if the monster or stage record below is missing, these texts stay on
		// screen.
		e_energyText.setText("Error");
		e_stageName.setText("Error");

		e_expText.setText("+0EXP");
		e_moneyText.setText("+0G");

		Record rc = StageRegistry.monsterTable.getRecord(a_index);
		// Energy text comes from the monster table at the same index as the stage; a missing or
		// non-BattleParam record keeps the placeholder.
		if (rc instanceof BattleParam) {
			BattleParam battleParam = (BattleParam) rc;
			e_energyText.setText(battleParam.energy);
		}

		// クリアポップアップ--------------------------------------------------------
		// パワーアップ画面 背景
		m_powerupBase = new Entity(rl, true);
		m_powerupBase.setZOrder(2500).setName("result/pop_up.png").setX(320).setY(450).setCentered(true);

		// とじるボタン----------------------------------------------------------------
		e_closeBtn = new AnimatedButton(rl, "result/btn_tojiru.png", true, 320, 825, 2400, 1.0f);

		// 背景（半透明）-----------------------------------------------------------
		e_black = new Entity(rl, true);
		e_black.setZOrder(2600).setName("result/black.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth())
				.setHeightOverride(BaseActivity.getScreenHeight());
		// Alpha 180 leaves the black overlay partly transparent behind the popup.
		e_black.setAlpha(180);

		// ////////////////////////////////////////////////////////////
		// パワーアップ表示
		l_upLevel = new Label(rl, 2000, Color.RED, 30, Paint.Align.CENTER, 50);
		l_upAttack = new Label(rl, 2000, Color.RED, 30, Paint.Align.CENTER, 50);
		l_upDefense = new Label(rl, 2000, Color.RED, 30, Paint.Align.CENTER, 50);
		l_upSpeed = new Label(rl, 2000, Color.RED, 30, Paint.Align.CENTER, 50);

		// 消す
		m_powerupBase.setVisible(false);
		e_closeBtn.setVisible(false);
		e_closeBtn.setEnabled(false);
		e_black.setVisible(false);
		l_upLevel.setPosition(-99999, -99999);
		l_upAttack.setPosition(-99999, -99999);
		l_upDefense.setPosition(-99999, -99999);
		l_upSpeed.setPosition(-99999, -99999);

		// ステージ選択
		r_menuPopup = new StageSelectPopup(rl);
		oldScreenState = -99;

		// 下部ボタン
		i_menuIcon = new AnimatedButton(rl, "result/btn_1_highlighted.png", true, 80, 825, 2650, 1.0f);
		i_questIcon = new AnimatedButton(rl, "result/btn_2_highlighted.png", true, 240, 825, 2650, 1.0f);
		i_retryIcon = new AnimatedButton(rl, "result/btn_3_highlighted.png", true, 400, 825, 2650, 1.0f);
		i_nextIcon = new AnimatedButton(rl, "result/btn_4_highlighted.png", true, 560, 825, 2650, 1.0f);

		powerupShown = false;
		levelUpReached = false;

		// それでも経験値はあげておく //////////////////////////////
		a_level = GameData.getInstance().level;
		// Saved progress is read here, before the rewards are added, so a_level is the level from
		// before this win.
		totalExp = GameData.getInstance().exp;
		a_money = GameData.getInstance().gold;
		int newLevel = a_level;

		// 旧経験値の取得
		int base = totalExp;
		// ステージのデータを取得
		Record rc2 = StageRegistry.stageTable.getRecord(a_index);
		// Rewards are added only when the stage record is a StageInfo; otherwise the totals stay
		// as saved and the stage name keeps its placeholder.
		if (rc2 instanceof StageInfo) {
			StageInfo stageInfo = (StageInfo) rc2;

			// ステージ名の設置
			e_stageName.setText(stageInfo.name);

			// 経験値の加算
			totalExp += stageInfo.rewardExp;

			// お金の加算
			a_money += stageInfo.rewardMoney;
		}

		// 計算
		int sum = 0; // 合計値
		// ////////////////////////////////////////////////////
		int count = StageRegistry.levelTable.size();
		// Finds the new level from cumulative requirements: sum grows by each level's requiredExp,
		// and the first index whose running sum exceeds totalExp, or the index equal to the table
		// size, becomes the level. Example: requirements 100, 200, 300 and totalExp 250 pass index
		// 0 (sum 100) and stop at index 1 (sum 300). If no record stops the loop, the old level is
		// kept.
		for (int i = 0; i <= count; i++) {
			rc = StageRegistry.levelTable.getRecord(i);
			if (rc instanceof CharaParam) {
				CharaParam charaParam = (CharaParam) rc;
				sum += charaParam.requiredExp;

				if (totalExp >= sum && i != count) {

				} else {
					newLevel = i;
					break;
				}
			}
		}

		// ////////////////////////////////////////////////////
		// データに保持
		GameData.getInstance().level = newLevel;
		// Level, experience and gold are saved before any animation, so they are stored even if
		// the player leaves mid-count; a_level still holds the old level, so the updateUp call
		// below sets the meter range of the pre-win level before displayedExp is set to the old
		// total, base.
		GameData.getInstance().exp = totalExp;
		GameData.getInstance().gold = a_money;

		// 全部入れなおす///////////////////////////////
		updateUp();

		// 経験値の開始
		displayedExp = base;

	}

	/**
	 * Per frame: places the stage image, advances the meter, opens or closes the level-up popup,
	 * calls configure when the popup's selection changes, then gates and handles the bottom
	 * buttons. Example for the image: height 400 at scale 0.5 gives y 620 - 200 = 420.
	 */
	@Override
	public void onUpdate(FadeOverlay fader, RenderList rl, long time) {

		// ステージ絵表示
		e_stage.setX(320).setY(620 - (int) (e_stage.getHeight() * e_stage.getScaleY()));

		// テキスト更新
		e_stageName.update(time);
		e_energyText.update(time);
		e_expText.update(time);
		e_moneyText.update(time);

		// 経験値の扱い
		if (0 == a_time || powerupShown) {
			// a_time is pinned to the current frame on the first update and while the popup is
			// open, so counting begins 1000 ms after the first frame or after the popup closes.
			a_time = time;
		}
		// 1秒経過後から加算
		if (1000 <= time - a_time) {

			if (displayedExp <= totalExp) {

				// ステップ
				float step = 1f * (((totalExp - baseExp) - (displayedExp - baseExp))) / 30.0f;
				// Each frame adds one thirtieth of the remaining gap, but at least 1, so the meter
				// slows as it nears totalExp. Example: from 100 toward 250 the steps are 5, then
				// about 4.83, and so on, with the value clamped at totalExp.
				if (step <= 1.0f) {
					step = 1.0f;
				}
				displayedExp += step;
				if (totalExp <= displayedExp) {
					displayedExp = totalExp;
				}

				// パワーアップ
				if (maxExp <= displayedExp) {
					// Reaching maxExp of the current level flags a level-up; in that frame
					// displayedExp may already be past maxExp, up to totalExp.
					levelUpReached = true;
				}
			}
		}

		// Fraction of the current level's range that is filled: baseExp 100, maxExp 300 and
		// displayedExp 200 give 0.5, and setUv uses it as the right texture edge, so the fill is
		// cropped to half.
		float lifePoint = 1f * (displayedExp - baseExp) / (maxExp - baseExp);

		// meter
		e_expInner.setUv(0.0f, 0.0f, lifePoint, 1.0f);

		// パワーアップ
		if (levelUpReached) {
			// フラグ切替
			levelUpReached = false;
			powerupShown = true;

			// データ取得
			Record rc = StageRegistry.levelTable.getRecord(a_level);
			// Stats for the level being left and the next one come from consecutive level records;
			// if either is missing there is no level to gain, so the meter jumps to totalExp and
			// the popup stays closed.
			Record rc1 = StageRegistry.levelTable.getRecord(a_level + 1);

			if (null == rc || null == rc1) {
				// 次のレベルが無いので加算を終える
				displayedExp = totalExp;
				powerupShown = false;
			}

			if (rc instanceof CharaParam && rc1 instanceof CharaParam) {

				// これまでの性能
				CharaParam currentParam = (CharaParam) rc;
				CharaParam nextParam = (CharaParam) rc1;

				int oldAttack = currentParam.attack;
				// Defense shown is the integer mean of the four defense values and speed the
				// integer mean of the four speeds; 10, 11, 12, 13 give 46 / 4 = 11.
				int oldDefense = (currentParam.defense1 + currentParam.defense2 + currentParam.defense3 + currentParam.defense4) / 4;
				int oldSpeedSum = currentParam.speed1 + currentParam.speed2 + currentParam.speed3;
				int oldSpeed = (currentParam.speed4 + oldSpeedSum) / 4;

				// 画面表示
				m_powerupBase.setVisible(true);
				e_closeBtn.setVisible(true);
				e_closeBtn.setEnabled(true);
				e_black.setVisible(true);

				// after
				a_level++;
				// ////////////////////////////////////////////////
				int newAttack = nextParam.attack;
				int newDefense = (nextParam.defense1 + nextParam.defense2 + nextParam.defense3 + nextParam.defense4) / 4;
				int newSpeedSum = nextParam.speed1 + nextParam.speed2 + nextParam.speed3;
				int newSpeed = (nextParam.speed4 + newSpeedSum) / 4;

				// a_level has already been raised, so the label shows the new level and each
				// difference is next minus current; the updateUp call below moves the meter range
				// to the new level and resets displayedExp to its start, and a_time = 0 restarts
				// the 1-second wait.
				l_upLevel.setText("LV." + (a_level));
				l_upAttack.setText(newAttack + "(+" + (newAttack - oldAttack) + ")");
				l_upDefense.setText(newDefense + "(+" + (newDefense - oldDefense) + ")");
				l_upSpeed.setText(newSpeed + "(+" + (newSpeed - oldSpeed) + ")");

				// 配置/////////////////////////////////
				l_upLevel.setPosition(310, 400);
				l_upAttack.setPosition(360, 468);
				l_upDefense.setPosition(360, 540);
				l_upSpeed.setPosition(360, 610);

				// サウンド
				SoundManager.getInstance().play(R.raw.levelup, false);

				// レベルアップ更新////////////////////////////////////////
				updateUp();

				// スタートをゼロ↓
				a_time = 0;

			}
		}
		// ボタン
		e_closeBtn.handleTouch(time, touchCount, touchX, touchY);
	
		// Closing the popup lets counting resume by clearing powerupShown, and stamps oldTouchTime
		// so the same tap cannot reach the bottom buttons within 500 ms.
		if (e_closeBtn.isClicked()) {
			// 状態をリセット
			e_closeBtn.release();
			// ボタン音
			SoundManager.getInstance().play(R.raw.button, false);

			// 経験値の開始
			powerupShown = false;

			// レベルアップポップアップを削除
			m_powerupBase.setVisible(false);
			e_closeBtn.setVisible(false);
			e_closeBtn.setEnabled(false);
			e_black.setVisible(false);
			l_upLevel.setPosition(-99999, -99999);
			l_upAttack.setPosition(-99999, -99999);
			l_upDefense.setPosition(-99999, -99999);
			l_upSpeed.setPosition(-99999, -99999);
			oldTouchTime = time;
		}

		// パワーアップ情報
		// テキスト更新
		l_upLevel.update(time);
		l_upAttack.update(time);
		l_upDefense.update(time);
		l_upSpeed.update(time);

		int screenType = r_menuPopup.getSelectedStage();
		// configure is called only when the popup's selected stage changes, with one setup for -1
		// and another for any other value.
		if (screenType != oldScreenState) {
			oldScreenState = screenType;
			if (a_c instanceof __Game) {
				__Game game = (__Game) a_c;

				if (-1 == screenType) {
					// 選択
					game.configure(false, false, 1, 2, 850, false);
				} else {
					game.configure(false, false, 1, 0, 0, false);
				}
			}

		}

		switch (r_menuPopup.update(time, touchCount, touchX, touchY)) {
		// Only a result of 1 builds a BattleScene, for the stage the popup reports as selected;
		// other results are ignored.
		case 1:
			parent = new BattleScene(r_menuPopup.getSelectedStage());
			break;
		}

		// 経験値の加算中はボタンを受け付けない
		if (totalExp - 1 <= displayedExp) {
		} else {
			// oldTouchTime is refreshed while displayedExp is more than 1 below totalExp, and by
			// the next check while the popup's selection is not -1, so the buttons stay blocked
			// until 500 ms after both end.
			oldTouchTime = time;
		}

		// ステージ選択中なら///////////////////////
		if (-1 != oldScreenState) {
			oldTouchTime = time;

		}

		// //////////////////////////////////////////////////

		i_menuIcon.handleTouch(time, touchCount, touchX, touchY);
		i_questIcon.handleTouch(time, touchCount, touchX, touchY);
		i_retryIcon.handleTouch(time, touchCount, touchX, touchY);
		i_nextIcon.handleTouch(time, touchCount, touchX, touchY);

		// Touches are still processed, but any click within 500 ms of oldTouchTime is released
		// here before the checks below can see it.
		if (time - oldTouchTime <= 500) {
			i_menuIcon.release();
			i_questIcon.release();
			i_retryIcon.release();
			i_nextIcon.release();
		}

		// Buttons are checked in sequence, so if two report a click in the same frame the later
		// assignment to parent wins.
		if (i_menuIcon.isClicked()) {
			i_menuIcon.release();
			SoundManager.getInstance().play(R.raw.button, false);
			parent = new MenuScene();
		}
		if (i_questIcon.isClicked()) {
			i_questIcon.release();
			SoundManager.getInstance().play(R.raw.button, false);
			parent = new StageSelectScreen();
		}
		if (i_retryIcon.isClicked()) {
			i_retryIcon.release();
			SoundManager.getInstance().play(R.raw.button, false);
			r_menuPopup.setSelectedStage(a_index);
		}
		if (i_nextIcon.isClicked()) {
			i_nextIcon.release();
			SoundManager.getInstance().play(R.raw.button, false);

			// Same three-way check as on the defeat screen: no record after this stage posts the
			// final-stage dialog on the main looper, a not-cleared stage posts the not-passed
			// dialog, and otherwise the next stage is selected in the popup.
			if (null == StageRegistry.stageTable.getRecord(a_index + 1))
			{
				new Handler(a_c.getMainLooper()).post(new MaxLevelDialog(this, a_c));
			} else if (!GameData.getInstance().cleared[a_index]) {
				new Handler(a_c.getMainLooper()).post(new NotPassedDialog(this, a_c));
			} else {
				r_menuPopup.setSelectedStage(a_index + 1);
			}

		}

	}

}
