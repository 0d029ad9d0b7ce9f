/*
 * Runs the defeat screen for one stage. onLoad keeps the Context; onDraw plays the lose sound,
 * loads the result textures and builds the background, title, stage-select popup and four bottom
 * buttons; onUpdate polls the popup and buttons each frame. onDraw must run before onUpdate, which
 * dereferences the popup and buttons that onDraw creates, and onReset unloads the same paths and
 * releases those objects. Retry and next never start a battle themselves: they set the popup's
 * selected stage, and a BattleScene is built only when the popup's update returns 1.
 */
package jp.brironor.scene;

import android.content.Context;
import android.os.Handler;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.__Game;
import com.appris.monsterpinball.StageRegistry;

import jp.galvilin.ui.StageSelectPopup;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class LoseScreen extends GameScene {

	// リソース
	private Context a_c = null;
	private StageSelectPopup r_menuPopup;

	// 表示関連（スプライト）
	private Entity e_bg = null;
	private Entity e_lossTitle = null; // 失敗タイトル

	/**
	 * Index of the stage just lost, used for retry, for the cleared lookup and, plus one, to find
	 * the next stage.
	 */
	private final int a_index; // ステージインデックス記憶用

	// 下部ボタン
	private AnimatedButton i_menuIcon = null;
	private AnimatedButton i_questIcon = null;
	private AnimatedButton i_retryIcon = null;
	private AnimatedButton i_nextIcon = null;

	public LoseScreen(int i) {
		a_index = i;
	}

	@Override
	public void onLoad(Context c) {
		a_c = c;
		// The configure call runs only when the Context is the __Game activity; any other Context
		// skips it and loading continues.
		if (c instanceof __Game) {
			((__Game) c).configure(false, false, 1, 0, 820, false);
		}
		super.onLoad(c);
	}

	@Override
	public void onUnload(Context c) {
		// Cleared on unload, and the next button's Handler and dialogs read it, so that button
		// must not be handled after onUnload.
		a_c = null;
		super.onUnload(c);
	}

	@Override
	public void onReset() {
		// テクスチャの破棄----------------------------------------------------------------
		TextureManager tm = TextureManager.getInstance();
		tm.unload("result/btn_tojiru.png");
		tm.unload("result/pop.png");
		// Several textures loaded in onDraw are never drawn here but must still be unloaded to match
		// the loads.
		tm.unload("result/pop_loss.png");
		tm.unload("result/pop_up.png");
		tm.unload("result/shuka_bg.png");
		tm.unload("result/black.png");
		tm.unload("result/btn_1_highlighted.png");
		tm.unload("result/btn_2_highlighted.png");
		tm.unload("result/btn_3_highlighted.png");
		tm.unload("result/btn_4_highlighted.png");
		
		// The popup exists only after onDraw, so the null check lets onReset run even if nothing
		// was drawn; nulling the field keeps a second reset from releasing it again.
		if (r_menuPopup != null) {
			r_menuPopup.release();
			r_menuPopup = null;
		}
		// スプライトの解放----------------------------------------------------------------
		releaseDisplay(e_bg);
		releaseDisplay(e_lossTitle);

		// 下部ボタン
		releaseDisplay(i_menuIcon);
		releaseDisplay(i_questIcon);
		releaseDisplay(i_retryIcon);
		releaseDisplay(i_nextIcon);
	}

	@Override
	public void onDraw(FadeOverlay fader, RenderList rl) {

		// サウンド
		SoundManager.getInstance().play(R.raw.lose, false);

		// テクスチャの読み込み----------------------------------------------------------------
		TextureManager tm = TextureManager.getInstance();
		tm.load("result/btn_tojiru.png");
		tm.load("result/pop.png");
		tm.load("result/pop_loss.png");
		tm.load("result/pop_up.png");
		tm.load("result/shuka_bg.png");
		tm.load("result/black.png");
		tm.load("result/btn_1_highlighted.png");
		tm.load("result/btn_2_highlighted.png");
		tm.load("result/btn_3_highlighted.png");
		tm.load("result/btn_4_highlighted.png");
		
		// 背景
		e_bg = new Entity(rl, true);
		// Full-screen background stretched to the screen size reported by BaseActivity.
		e_bg.setZOrder(9999).setName("result/shuka_bg.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth())
				.setHeightOverride(BaseActivity.getScreenHeight());

		// 失敗タイトル
		e_lossTitle = new Entity(rl, true);
		e_lossTitle.setZOrder(9600).setName("result/pop_loss.png").setX(320).setY(300).setCentered(true);
		e_lossTitle.setVisible(true);

		// 下部ボタン-----------------------------------------------------------------------
		r_menuPopup = new StageSelectPopup(rl);

		// The four buttons share y 825 and sit 160 pixels apart from x 80: 80, 240, 400, 560.
		i_menuIcon = new AnimatedButton(rl, "result/btn_1_highlighted.png", true, 80, 825, 50, 1.0f);
		i_questIcon = new AnimatedButton(rl, "result/btn_2_highlighted.png", true, 240, 825, 50, 1.0f);
		i_retryIcon = new AnimatedButton(rl, "result/btn_3_highlighted.png", true, 400, 825, 50, 1.0f);
		i_nextIcon = new AnimatedButton(rl, "result/btn_4_highlighted.png", true, 560, 825, 50, 1.0f);
		// //////////////////////////////////
	}

	@Override
	public void onUpdate(FadeOverlay fader, RenderList rl, long time) {
		// ステージ選択
		switch (r_menuPopup.update(time, touchCount, touchX, touchY)) {
		// Only a result of 1 leads to a BattleScene, built for the stage the popup reports as
		// selected; every other result is ignored.
		case 1:
			parent = new BattleScene(r_menuPopup.getSelectedStage());
			break;
		}

		// //////////////////////////////////////////////////

		i_menuIcon.handleTouch(time, touchCount, touchX, touchY);
		i_questIcon.handleTouch(time, touchCount, touchX, touchY);
		i_retryIcon.handleTouch(time, touchCount, touchX, touchY);
		i_nextIcon.handleTouch(time, touchCount, touchX, touchY);

		if (i_menuIcon.isClicked()) {
			i_menuIcon.release();
			SoundManager.getInstance().play(R.raw.button_start, false);
			// Buttons are checked in sequence, so if two report a click in the same frame the
			// later assignment to parent wins.
			parent = new MenuScene();
		}
		if (i_questIcon.isClicked()) {
			i_questIcon.release();
			SoundManager.getInstance().play(R.raw.button_start, false);
			parent = new StageSelectScreen();
		}
		if (i_retryIcon.isClicked()) {
			i_retryIcon.release();
			SoundManager.getInstance().play(R.raw.button_start, false);
			// Retry only reselects this stage in the popup; the battle starts when the popup's
			// update returns 1, on a later frame at the earliest, since that update ran above.
			r_menuPopup.setSelectedStage(a_index);
		}
		if (i_nextIcon.isClicked()) {
			i_nextIcon.release();
			SoundManager.getInstance().play(R.raw.button_start, false);

			// Three cases: no record after this stage posts the final-stage dialog; a next record
			// with this stage not marked cleared posts the not-passed dialog; otherwise the next
			// stage is selected in the popup. Example: losing stage 3 when records run 0 to 3
			// finds no record 4 and shows the final-stage dialog.
			if (null == StageRegistry.stageTable.getRecord(a_index + 1))
			{
				// Dialogs are posted to the Context's main looper so they are built and shown on
				// the main thread rather than on the thread running onUpdate.
				new Handler(a_c.getMainLooper()).post(new LoseMaxLevelDialog(this, a_c));
			} else if (!GameData.getInstance().cleared[a_index]) {
				new Handler(a_c.getMainLooper()).post(new LoseNotPassedDialog(this, a_c));
			} else {
				r_menuPopup.setSelectedStage(a_index + 1);
			}
		}
	}

}
