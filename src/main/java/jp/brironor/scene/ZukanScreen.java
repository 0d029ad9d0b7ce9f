/*
 * Shows a paged collection of monsters, four per page across twelve pages, with a completion
 * percentage, page buttons and a detail panel for caught monsters. onDraw builds all entities and
 * computes the percentage once. onUpdate does nothing until the texture manager is idle. It then
 * animates the slots, turns a tap on a caught monster into selectedMonster and handles the
 * buttons. updateSlots and updateDetail rebuild only when pageIndex or selectedMonster differ from
 * their shown copies. A slot's index, its slot plus page times four, is used for both monsterTable
 * and zukanImagePaths.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.StageRegistry;
import com.appris.monsterpinball.__Game;

import jp.galvilin.ui.Label;
import jp.brironor.data.BattleParam;
import jp.brironor.data.Record;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class ZukanScreen extends GameScene {

	private Entity bgImage = null;			//背景画像
	private Entity headerImage = null;		//ヘッダー画像
	private Entity centerImage = null;		//ページ表示背景画像
	private AnimatedButton nextButton = null;			//次ページボタン
	private AnimatedButton backButton = null;				//前ページボタン
	private AnimatedButton backToMenuButton = null;				//メニューに戻るボタン

	private Label countLabel = null;		//捕まえた数
	private Label pageLabel = null;			//ページ数

	/**
	 * Four-slot parallel arrays laid out as a 2 by 2 grid. Slot i on page p stands for monster
	 * index i + p * 4.
	 */
	private Entity[] frameImages = null;	//枠画像
	private Entity[] monsterImages = null;	//モンスター画像
	private Entity[] questionImages = null;	//？？？画像

	private Label[] nameLabels = null;		//名前
	private Label[] numberLabels = null;	//番号

	/**
	 * Per-slot pop-in spring. The scale rises toward 1.0 after the slot's delay has counted down
	 * by one per onUpdate call.
	 */
	private float[] scales = null;			//拡大率
	private float[] velocities = null;		//拡大速度
	private long[] delays = null;			//拡大待ち
	/**
	 * True only for slots whose monster has a nonzero caught count. A tap opens details only on a
	 * revealed slot.
	 */
	private boolean[] revealed = null;		//明かされたモンスターの判定

	/**
	 * Set true by updateDetail when the panel is shown. While it is true, page and menu buttons
	 * and slot taps are ignored.
	 */
	private boolean detailOpen = false;		//詳細表示
	private Entity detailBg = null;			//詳細表示背景画像
	private Entity detailPanel = null;		//詳細表示パネル画像
	private Entity detailImage = null;		//詳細表示モンスター画像

	private AnimatedButton closeButton = null;		//詳細表示とじるボタン

	private Label detailNameText = null;	//詳細表示モンスター名前
	private Label detailCountText = null;	//詳細表示カウント
	private Label detailNoText = null;		//詳細表示No.


	/**
	 * The page buttons keep this between 0 and 11.
	 */
	private int pageIndex = 0;				//現在ページ
	/**
	 * The starting value of -1 makes updateSlots build the first page.
	 */
	private int shownPage = -1;				//表示中ページ


	/**
	 * Global monster index of the open detail, or -1 for none. shownSelection lags behind it so
	 * updateDetail acts once per change.
	 */
	private int selectedMonster = -1;		//選択モンスター
	private int shownSelection = -1;		//表示中選択モンスター



	/**
	 * モンスター画像及び枠の処理
	 * @param curTime
	 */
	private void updateSlots(long curTime) {
		//--------------------------------------------------------------------
		//ページ更新処理
		//--------------------------------------------------------------------
		if (shownPage != pageIndex) {
			shownPage = pageIndex;
			{
				final TextureManager tm = TextureManager.getInstance();
				// Frees the previous page's monster textures before the new page's are loaded.
				for (int i = 0; i < 4; i++) {
					tm.unload(monsterImages[i].getName());
				}
			}
			{
				// First monster index of the page; page 5, for example, starts at 20.
				final int startIndex = pageIndex * 4;
				int zukanImagePathsSize = StageFiles.zukanImagePaths.length;
				final TextureManager tm = TextureManager.getInstance();
				for (int i = 0; i < 4; i++) {
					// Slots past the end of the image path list are hidden, so a short last page
					// shows fewer than four.
					if (startIndex + i < zukanImagePathsSize) {
						Record record = StageRegistry.monsterTable.getRecord(startIndex + i);
						BattleParam bp = null;
						int monId = -1;

						// Only a BattleParam record fills the slot. For any other record monId
						// stays -1, and none of the slot's images, flags or animation values
						// change.
						if (record instanceof BattleParam){
							bp = (BattleParam)record;
							nameLabels[i].setText(bp.name);
							numberLabels[i].setText("No." + bp.rowId);
							monId = bp.rowId;
						}


						if (-1 != monId) {
							// monsterCaught is indexed by bp.rowId, not by the slot's
							// record index. A zero count means not yet caught.
							if (0 == GameData.getInstance().monsterCaught[monId]) {
								tm.load("");
								monsterImages[i].setName("");
								monsterImages[i].setVisible(true);
								monsterImages[i].setScaleX(0.0f).setScaleY(0.0f);
								// An uncaught monster shows the question image and a hidden name.
								// revealed = false stops the tap handler from opening it. The
								// monster entity stays visible only so onUpdate still positions
								// the slot.
								questionImages[i].setName("zukan/monster_hatena.png");
								questionImages[i].setVisible(true);
								questionImages[i].setScaleX(0.0f).setScaleY(0.0f);
								nameLabels[i].setText("???");
								revealed[i] = false;
							} else {
								// A caught monster's image comes from the same index used for its
								// table record.
								final String file = StageFiles.zukanImagePaths[startIndex + i];
								tm.load(file);
								monsterImages[i].setName(file);
								monsterImages[i].setVisible(true);
								monsterImages[i].setScaleX(0.0f).setScaleY(0.0f);
								questionImages[i].setName("");
								questionImages[i].setVisible(false);
								questionImages[i].setScaleX(0.0f).setScaleY(0.0f);
								revealed[i] = true;
							}
							// The frame restarts at zero scale and the labels are parked off
							// screen until onUpdate's animation places them.
							frameImages[i].setVisible(true);
							frameImages[i].setScaleX(0.0f).setScaleY(0.0f);
							nameLabels[i].setPosition(-99999, -99999);
							numberLabels[i].setPosition(-99999, -99999);
							scales[i] = 0.0f;
							velocities[i] = 0.0f;
							// Staggers the slots by three update calls each, so slot 3 waits 9
							// calls.
							delays[i] = i * 3;
						}
					} else {
						// An out-of-range slot hides all three images and parks both labels.
						frameImages[i].setVisible(false);
						monsterImages[i].setVisible(false);
						questionImages[i].setVisible(false);
						numberLabels[i].setPosition(-99999, -99999);
						nameLabels[i].setPosition(-99999, -99999);
					}
				}
			}
		}

		//--------------------------------------------------------------------
		//各ラベル表示
		//--------------------------------------------------------------------
		for (int i = 0; i < 4; i++) {
			nameLabels[i].update(curTime);
			numberLabels[i].update(curTime);
		}

	}

	/**
	 * ボタン処理
	 * @param curTime
	 */
	private void handleButtons(long curTime) {
		// Buttons are ignored while the detail panel is open, which leaves the close button as the
		// only active control.
		if (!detailOpen) {
			//--------------------------------------------------------------------
			//次ページボタン
			//--------------------------------------------------------------------
			nextButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (nextButton.isClicked()) {
				nextButton.release();
				SoundManager.getInstance().play(R.raw.button_start, false);
				// Wraps forward over twelve pages: after page 11 comes page 0.
				pageIndex++;
				if (11 < pageIndex) {
					pageIndex = 0;
				}
			}

			//--------------------------------------------------------------------
			//前ページボタン
			//--------------------------------------------------------------------
			backButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (backButton.isClicked()) {
				backButton.release();
				SoundManager.getInstance().play(R.raw.button_start, false);
				// Wraps backward: before page 0 comes page 11.
				pageIndex--;
				if (pageIndex < 0) {
					pageIndex = 11;
				}
			}

			//--------------------------------------------------------------------
			//メニューに戻るボタン
			//--------------------------------------------------------------------
			backToMenuButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (backToMenuButton.isClicked()) {
				backToMenuButton.release();
				// Assigning parent asks for the menu as the next scene.
				this.parent = new MenuScene();
				SoundManager.getInstance().play(R.raw.button, false);
			}
		}
	}

	/**
	 * 図鑑詳細処理
	 * @param curTime
	 */
	private void updateDetail(long curTime) {
		////////////////////////////////////////////////////////////////////////
		//詳細更新
		////////////////////////////////////////////////////////////////////////
		if (shownSelection != selectedMonster) {
			shownSelection = selectedMonster;
			//--------------------------------------------------------------------
			//初期化
			//--------------------------------------------------------------------
			detailNameText.setPosition(-9999, -9999);
			detailCountText.setPosition(-9999, -9999);
			detailNoText.setPosition(-9999, -9999);
			detailImage.setVisible(false);
			detailPanel.setVisible(false);
			detailBg.setVisible(false);
			closeButton.setEnabled(false);
			closeButton.setVisible(false);

			// detailOpen stays false when the record is not a BattleParam, so the buttons stay
			// active.
			detailOpen = false;

			//--------------------------------------------------------------------
			//詳細設定
			//--------------------------------------------------------------------
			if (-1 != selectedMonster) {
				// selectedMonster indexes both monsterTable and zukanImagePaths, the same pairing
				// updateSlots uses.
				Record record = StageRegistry.monsterTable.getRecord(selectedMonster);
				if(record instanceof BattleParam){
					BattleParam bp =(BattleParam)record;
					detailNameText.setPosition(320, 150);
					detailCountText.setPosition(323, 500);
					detailNoText.setPosition(100, 142);
					detailImage.setX(320).setY(350);
					detailPanel.setX(320).setY(400);
					detailImage.setName(StageFiles.zukanImagePaths[selectedMonster]);
					// The detail image is drawn at 0.4 scale, centred at x 320, y 350, over the
					// panel at y 400.
					detailImage.setScaleX(0.4f).setScaleY(0.4f);
					detailNameText.setText(bp.name);
					detailNoText.setText("No." + bp.rowId);
					detailCountText.setText(bp.countText);
					detailImage.setVisible(true);
					detailPanel.setVisible(true);
					detailBg.setVisible(true);
					// The full-screen black background, set to alpha 180, dims the page behind the
					// panel.
					detailBg.setAlpha(180);
					closeButton.setVisible(true);
					closeButton.setEnabled(true);
					SoundManager.getInstance().play(R.raw.button_start, false);

					detailOpen = true;

				}



			}
		}
		////////////////////////////////////////////////////////////////////////
		//ラベル更新
		////////////////////////////////////////////////////////////////////////
		detailNameText.update(curTime);
		detailCountText.update(curTime);
		detailNoText.update(curTime);

		////////////////////////////////////////////////////////////////////////
		//閉じるボタン処理
		////////////////////////////////////////////////////////////////////////
		closeButton.handleTouch(curTime, touchCount, touchX, touchY);
		if (closeButton.isClicked()) {
			closeButton.release();
			SoundManager.getInstance().play(R.raw.button, false);
			// Clearing selectedMonster makes the next updateDetail call hide the panel. detailOpen
			// is cleared at once, so handleButtons responds again on the next frame.
			selectedMonster = -1;
			detailOpen = false;
		}
	}





	@Override
	public void onReset() {
		// Unloads the fixed textures from onDraw and every monster image path, because updateSlots
		// loads monster images only for the shown page.
		TextureManager tm = TextureManager.getInstance();
		//--------------------------------------------------------------------
		//テクスチャーを解放する
		//--------------------------------------------------------------------
		tm.unload("zukan/bg_afterbattle.png");
		tm.unload("zukan/btn_back2.png");
		tm.unload("zukan/btn_next2.png");
		tm.unload("zukan/monster_zukan.png");
		tm.unload("zukan/btn_modoru.png");
		tm.unload("zukan/header_zukan.png");
		tm.unload("zukan/bt_center.png");
		tm.unload("zukan/bg_zukan.png");
		tm.unload("zukan/monster_hatena.png");
		tm.unload("zukan/btn_tojiru.png");

		for (String path : StageFiles.zukanImagePaths) {
			tm.unload(path);
		}

		//--------------------------------------------------------------------
		//背景
		//--------------------------------------------------------------------
		releaseDisplay(bgImage);
		releaseDisplay(headerImage);

		//--------------------------------------------------------------------
		//各ボタン
		//--------------------------------------------------------------------
		releaseDisplay(backToMenuButton);
		releaseDisplay(backButton);
		releaseDisplay(nextButton);

		//--------------------------------------------------------------------
		//配列
		//--------------------------------------------------------------------
		releaseDisplays(questionImages);
		releaseLabels(nameLabels);
		releaseLabels(numberLabels);
		releaseDisplays(monsterImages);
		releaseDisplays(frameImages);

		//--------------------------------------------------------------------
		//ページ表示背景画像
		//--------------------------------------------------------------------
		releaseDisplay(centerImage);

		//--------------------------------------------------------------------
		//ラベル
		//--------------------------------------------------------------------
		releaseLabel(countLabel);
		releaseLabel(pageLabel);

		//--------------------------------------------------------------------
		//レイヤー２
		//--------------------------------------------------------------------
		releaseDisplay( detailBg);
		releaseDisplay( detailPanel);
		releaseDisplay( detailImage);
		releaseDisplay( closeButton);
		releaseLabel( detailNameText);
		releaseLabel( detailCountText);
		releaseLabel( detailNoText);
	}

	/**
	 * 背景等を読み込み、描く
	 * @param fader
	 * @param list
	 */
	@Override
	public void onDraw(FadeOverlay fader, RenderList list) {
		//--------------------------------------------------------------------
		//他のBGMを止める
		//--------------------------------------------------------------------
		SoundManager.getInstance().stop(R.raw.shop);
		SoundManager.getInstance().stop(R.raw.home_stage);

		//--------------------------------BGM------------------------------------
		SoundManager.getInstance().play(R.raw.zukan, true);

		final TextureManager tm = TextureManager.getInstance();

		//--------------------------------------------------------------------
		//必要なテクスチャーを予め読み込む
		//--------------------------------------------------------------------
		tm.load("zukan/bg_afterbattle.png");
		tm.load("zukan/btn_back2.png");
		tm.load("zukan/btn_next2.png");
		tm.load("zukan/monster_zukan.png");
		tm.load("zukan/btn_modoru.png");
		tm.load("zukan/header_zukan.png");
		tm.load("zukan/bt_center.png");
		tm.load("zukan/bg_zukan.png");
		tm.load("zukan/monster_hatena.png");
		tm.load("zukan/btn_tojiru.png");

		//--------------------------------------------------------------------
		//背景生成
		//--------------------------------------------------------------------
		bgImage = new Entity(list, true);
		bgImage.setZOrder(9999).setName("zukan/bg_afterbattle.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		headerImage = new Entity(list, true);
		headerImage.setZOrder(9000).setName("zukan/header_zukan.png").setX(320).setY(43).setCentered(true);
		centerImage = new Entity(list, true);
		centerImage.setZOrder(8000).setName("zukan/bt_center.png").setX(320).setY(730).setCentered(true);
		//--------------------------------------------------------------------
		//ボタン生成
		//--------------------------------------------------------------------
		backButton = new AnimatedButton(list, "zukan/btn_back2.png", true, 100, 750, 7000, 1.0f);
		nextButton = new AnimatedButton(list, "zukan/btn_next2.png", true, 540, 750, 7000, 1.0f);
		backToMenuButton = new AnimatedButton(list, "zukan/btn_modoru.png", true, 320, 825, 7000, 1.0f);
		//--------------------------------------------------------------------
		//ラベル生成
		//--------------------------------------------------------------------
		countLabel = new Label(list, 6000, Color.WHITE, 50, Align.RIGHT, 50);
		pageLabel = new Label(list, 6000, Color.WHITE, 40, Align.CENTER, 50);

		//--------------------------------------------------------------------
		//変数の宣言
		//--------------------------------------------------------------------
		frameImages = new Entity[4];
		monsterImages = new Entity[4];
		questionImages = new Entity[4];
		nameLabels = new Label[4];
		numberLabels = new Label[4];
		scales = new float[4];
		velocities = new float[4];
		delays = new long[4];
		revealed = new boolean[4];

		//--------------------------------------------------------------------
		//各要素を生成
		//--------------------------------------------------------------------
		for (int i = 0; i < 4; i++) {
			frameImages[i] = new Entity(list, true);
			frameImages[i].setName("zukan/monster_zukan.png").setZOrder(5000).setCentered(true);
			monsterImages[i] = new Entity(list, true);
			// Monster and question images start at 0.3 scale, which onUpdate overrides once the
			// animation runs.
			monsterImages[i].setScaleX(0.3f).setScaleY(0.3f);
			monsterImages[i].setZOrder(4900).setCentered(true);
			questionImages[i] = new Entity(list, true);
			questionImages[i].setScaleX(0.3f).setScaleY(0.3f);
			questionImages[i].setZOrder(4900).setCentered(true);
			nameLabels[i] = new Label(list, 4800, Color.WHITE, 27, Align.CENTER, 50);
			numberLabels[i] = new Label(list, 4800, Color.WHITE, 25, Align.CENTER, 50, Typeface.DEFAULT_BOLD);
			revealed[i] = false;
		}

		//--------------------------------------------------------------------
		//現在カウントを計算
		//--------------------------------------------------------------------
		final int monsterCount = StageRegistry.monsterTable.size();



		int currentCount = 0;
		// The count starts at index 1 and covers monsterCount-1 entries, so index 0 is excluded from
		// both the count and the divisor.
		for (int i = 1; i <= monsterCount - 1; i++) {
			// monsterCaught must hold at least monsterCount entries, or this read throws.
			final int caught = GameData.getInstance().monsterCaught[i];
			if (0 != caught) {
				currentCount++;
			}
		}

		// Integer percent, for example 30 caught out of 60 gives 100*30/60 = 50. If the table
		// holds one row this divides by zero.
		final int percent = 100 * currentCount / (monsterCount-1);
		// The percentage text is set only here, so it is not recomputed while the screen is open.
		countLabel.setText("" + percent);

		//--------------------------------------------------------------------
		//図鑑詳細
		//--------------------------------------------------------------------
		detailOpen = false;
		detailBg = new Entity(list, true);
		detailBg.setZOrder(4500).setName("black.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		detailBg.setVisible(false);
		detailPanel = new Entity(list, true);
		detailPanel.setZOrder(4000).setName("zukan/bg_zukan.png").setX(320).setY(500);
		detailPanel.setVisible(false).setCentered(true);
		detailImage = new Entity(list, true);
		detailImage.setZOrder(3000).setX(320).setY(500);
		detailImage.setVisible(false).setCentered(true);
		// The close button shares the menu button's spot at (320, 825). The detailOpen check in
		// handleButtons stops the menu button from reacting while the panel is open.
		closeButton = new AnimatedButton(list, "zukan/btn_tojiru.png", true, 320, 825, 2000, 1.0f);
		closeButton.setVisible(false);
		closeButton.setEnabled(false);
		detailNameText = new Label(list, 1500, Color.BLACK, 50, Align.CENTER, 50);
		detailCountText = new Label(list, 1600, Color.BLACK, 30, Align.CENTER, 17);
		detailNoText = new Label(list, 1600, Color.WHITE, 25, Align.CENTER, 22, Typeface.DEFAULT_BOLD);
	}


	/**
	 * 各アニメーション処理
	 * @param fader
	 * @param list
	 * @param curTime
	 */
	@Override
	public void onUpdate(FadeOverlay fader, RenderList list, long curTime) {
		TextureManager tm = TextureManager.getInstance();
		////////////////////////////////////////////////////////////////////////
		//すべてのテクスチャの読み込み完成するまで処理しない
		////////////////////////////////////////////////////////////////////////
		if( tm.isIdle()){

			////////////////////////////////////////////////////////////////////////
			//各要素アニメーション
			////////////////////////////////////////////////////////////////////////
			for (int i = 0; i < 4; i++) {
				//--------------------------------------------------------------------
				//アニメーション待ち
				//--------------------------------------------------------------------
				if (0 < delays[i]) {
					// The delay counts onUpdate calls, not elapsed time.
					delays[i] -= 1;
				} else {
					//--------------------------------------------------------------------
					//加速度たして減速する
					//--------------------------------------------------------------------
					velocities[i] += (1.0f - scales[i]) * 0.1f;
					velocities[i] *= 0.7f;
					scales[i] += velocities[i];

					//--------------------------------------------------------------------
					//サイズ更新
					//--------------------------------------------------------------------
					frameImages[i].setScaleX(scales[i]).setScaleY(scales[i]);
					// The frame uses the raw scale, the monster art 0.3 times it, and the question
					// mark 0.7 times it.
					monsterImages[i].setScaleX(0.3f * scales[i]).setScaleY(0.3f * scales[i]);
					questionImages[i].setScaleX(0.7f * scales[i]).setScaleY(0.7f * scales[i]);

					//--------------------------------------------------------------------
					//位置更新
					//--------------------------------------------------------------------
					Entity m = monsterImages[i];
					// Slots are positioned only while the monster entity is visible, which covers
					// both caught and uncaught monsters in range.
					if (m.isVisible()) {
						Entity f = frameImages[i];
						Label n = numberLabels[i];
						Label nm = nameLabels[i];
						Entity q = questionImages[i];
						// Maps the slot onto the 2 by 2 grid. Slot 3 is column 1, row 1, at x 320
						// + 160 = 480 and y 300 + 250 = 550. Its number sits 123 pixels above and
						// its name 120 below.
						final int mod = i % 4;
						final int x = mod % 2;
						final int y = mod / 2;
						final int posX = x * 320 + 160;
						final int posY = y * 300 + 250;
						f.setX(posX).setY(posY);
						m.setX(posX).setY(posY);
						n.setPosition(posX, posY - 123);
						nm.setPosition(posX, posY + 120);
						q.setX(posX).setY(posY);
					}
				}
			}

			////////////////////////////////////////////////////////////////////////
			//ラベル周り
			////////////////////////////////////////////////////////////////////////
			countLabel.setPosition(540+40, 50);
			countLabel.update(curTime);
			pageLabel.setText(""+ (pageIndex+1) + "/12");
			pageLabel.setPosition(320, 735);
			pageLabel.update(curTime);

			////////////////////////////////////////////////////////////////////////
			//詳細を開いていないかつ、第１レイヤーかつ、選択中のモンスターがない場合
			////////////////////////////////////////////////////////////////////////
			if (!detailOpen && (1 == touchCount) && (-1 == selectedMonster) ) {
				for (int i = 0; i < 4; i++) {
					//--------------------------------------------------------------------
					//描画中モンスターを調べる
					//--------------------------------------------------------------------
					if (monsterImages[i].isVisible()) {
						//--------------------------------------------------------------------
						//モンスターが既に見つかった場合
						//--------------------------------------------------------------------
						if (revealed[i]) {
							//--------------------------------------------------------------------
							//座標を求める
							//--------------------------------------------------------------------
							final float ex = monsterImages[i].getX();
							final float ey = monsterImages[i].getY();
							final float dx = ex - touchX;
							final float dy = ey - touchY;
							// Hit radius is 150 around the slot centre, and the first revealed
							// slot in range wins. Slot 1 on page 3 gives monster index 1 + 3 * 4 =
							// 13.
							if (150.0f > (float) Math.sqrt(dx * dx + dy * dy)) {
								selectedMonster = i + pageIndex * 4;
								break;
							}
						}
					}
				}
			}

			////////////////////////////////////////////////////////////////////////
			//ボタン周り
			////////////////////////////////////////////////////////////////////////
			this.handleButtons(curTime);

			////////////////////////////////////////////////////////////////////////
			//各IDの画像、名前、枠
			////////////////////////////////////////////////////////////////////////
			this.updateSlots(curTime);

			////////////////////////////////////////////////////////////////////////
			//図鑑詳細
			////////////////////////////////////////////////////////////////////////
			this.updateDetail(curTime);

		}

	}



	@Override
	public void onLoad(Context context) {
		// Only a __Game context is configured; any other context goes straight to the base onLoad.
		if(context instanceof __Game){
			__Game game = (__Game)context;
			game.configure(false, false, 1, 0, 0, false);
		}
		super.onLoad(context);
	}

}
