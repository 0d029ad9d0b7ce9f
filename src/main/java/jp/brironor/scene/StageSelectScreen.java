/*
 * Shows the stage selection screen: a grid of nine stage tiles per page across five pages, with
 * next, back and menu buttons and a popup for the chosen stage. onDraw builds every entity, then
 * walks pages downward from 5 to pick a starting page. Each onUpdate animates the tiles, handles
 * touches and calls refreshPage, which rebuilds the tiles only when currentPage differs from
 * shownPage. A tile's stage index is its slot plus page times nine, and that index drives
 * unlocking, textures and the popup. Assigning parent to a new scene leaves this screen, and
 * onReset unloads what onDraw loaded.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.StageRegistry;
import com.appris.monsterpinball.__Game;

import jp.galvilin.ui.Label;
import jp.galvilin.ui.StageSelectPopup;
import jp.brironor.data.Record;
import jp.brironor.data.StageInfo;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class StageSelectScreen extends GameScene {

	private Entity bgImage = null;			//背景画像
	private Entity stageBgImage = null;		//背景ステージ画像
	private Entity headerImage = null;		//ヘッダーステージ画像
	private AnimatedButton nextButton = null;
	private AnimatedButton backButton = null;
	private AnimatedButton backToMenuButton = null;

	/**
	 * Parallel arrays of nine, one entry per grid slot. Index i means the same slot in every
	 * array, and the stage shown there is i + currentPage * 9.
	 */
	private Entity[] stageBgImages = null;	//ステージ背景画像
	private Entity[] monsterImages = null;	//モンスター画像
	private Label[] stageNameLabels = null;		//ステージ名

	/**
	 * Per-slot pop-in spring. The scale grows toward 1.0 through the velocity, but only after the
	 * slot's delay has counted down by one per onUpdate call.
	 */
	private float[] scales = null;			//拡大率
	private float[] velocities = null;		//拡大速度
	private long[] delays = null;			//拡大待ち

	/**
	 * Per-slot unlock flags, rewritten by refreshPage for every slot that holds a stage.
	 * handleInput opens the popup only for a slot whose flag is true.
	 */
	private boolean[] unlocked = null;		//ロックの判定


	/**
	 * The buttons keep this between 0 and 4. onDraw can leave it at 5 if that page has an unlocked
	 * stage.
	 */
	private int currentPage = 0;			//現在ページ
	/**
	 * Page the tiles were last built for. The starting value of -1 makes the first refreshPage
	 * call build, and comparing this with currentPage limits rebuilds to one per page change.
	 */
	private int shownPage = -1;				//表示中ページ

	/**
	 * getSelectedStage returns -1 while no stage is chosen, and that value gates both the buttons
	 * and tile taps.
	 */
	private StageSelectPopup stageMenu = null;		//ステージポップアップ


	/**
	 * ボタン処理
	 * @param curTime
	 */
	private void handleInput(long curTime) {
		// Page and menu buttons react only while the popup has no stage selected, so taps meant
		// for the popup do not also flip pages.
		if (-1 == stageMenu.getSelectedStage()) {
			//--------------------------------------------------------------------
			//次ページボタン
			//--------------------------------------------------------------------
			nextButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (nextButton.isClicked()) {
				nextButton.release();
				SoundManager.getInstance().play(R.raw.button_start, false);
				// Wraps forward over five pages: from page 4, the next press gives page 0.
				currentPage++;
				if (4 < currentPage) {
					currentPage = 0;
				}
			}

			//--------------------------------------------------------------------
			//前ページボタン
			//--------------------------------------------------------------------
			backButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (backButton.isClicked()) {
				backButton.release();
				SoundManager.getInstance().play(R.raw.button_start, false);
				// Wraps backward: from page 0, the back press gives page 4.
				currentPage--;
				if (currentPage < 0) {
					currentPage = 4;
				}
			}

			//--------------------------------------------------------------------
			//メニューに戻るボタン
			//--------------------------------------------------------------------
			backToMenuButton.handleTouch(curTime, touchCount, touchX, touchY);
			if (backToMenuButton.isClicked()) {
				backToMenuButton.release();
				SoundManager.getInstance().play(R.raw.button, false);
				// Assigning parent requests the menu as the next scene. The rest of this method
				// still runs to the end of the call.
				this.parent = new MenuScene();
			}

		}

		//--------------------------------------------------------------------
		//選択処理
		//--------------------------------------------------------------------
		if( (1 == touchCount) && ( -1 == stageMenu.getSelectedStage() ) ){
			for (int i = 0; i < 9; i++) {
				//--------------------------------------------------------------------
				//描画中ステージ
				//--------------------------------------------------------------------
				if (monsterImages[i].isVisible()) {
					//--------------------------------------------------------------------
					//距離を計算
					//--------------------------------------------------------------------
					final float ex = monsterImages[i].getX();
					final float ey = monsterImages[i].getY();
					final float dx = ex - touchX;
					final float dy = ey - touchY;
					// The hit test is a circle of radius 100 around each visible monster image's
					// centre. A tap at (330, 430) against a centre at (325, 425) is about 7.1
					// away, so it hits.
					if (100.0f > (float) Math.sqrt(dx * dx + dy * dy)) {
						if( unlocked[i] ){
							SoundManager.getInstance().play(R.raw.button_start, false);
							// Converts the slot to a global stage index: slot 4 on page 2 gives 4
							// + 2 * 9 = 22.
							stageMenu.setSelectedStage(i + currentPage * 9);
						}
						// Columns are 190 pixels apart, so two radius-100 circles can overlap. The
						// loop stops at the first hit, so the lower slot index wins.
						break;
					}
				}
			}

		}

	}

	/**
	 * ステージ更新
	 */
	private void refreshPage() {
		//--------------------------------------------------------------------
		//ページ既に表示済なら判断
		//--------------------------------------------------------------------
		if (shownPage != currentPage) {
			shownPage = currentPage;

			// The header texture follows the page: header_stage1 for page 0 through header_stage5
			// for page 4. Page 5 keeps whichever header was set before.
			if( 0 == currentPage){
				headerImage.setName("stageselect/header_stage1.png");	
			}
			if( 1 == currentPage){
				headerImage.setName("stageselect/header_stage2.png");	
			}
			if( 2 == currentPage){
				headerImage.setName("stageselect/header_stage3.png");	
			}
			if( 3 == currentPage){
				headerImage.setName("stageselect/header_stage4.png");	
			}
			if( 4 == currentPage){
				headerImage.setName("stageselect/header_stage5.png");	
			}

			
			//--------------------------------------------------------------------
			//現在表示中の画像をすべて解放しておく
			//--------------------------------------------------------------------
			{
				final TextureManager tm = TextureManager.getInstance();
				// Releases the previous page's monster textures before the new page loads its own.
				for (int i = 0; i < 9; i++) {
					tm.unload(monsterImages[i].getName());
				}
			}

			//--------------------------------------------------------------------
			//現在モンスターIDとモンスター数を計算
			//--------------------------------------------------------------------
			{
				// First global stage index on this page; page 3, for example, starts at 27.
				final int startIndex = currentPage * 9;

				// Slots past the end of the image path list are hidden, so the last page may show
				// fewer than nine tiles.
				final int stageSelectImagePathsSize = StageFiles.stageSelectImagePaths.length;
	




				final TextureManager tm = TextureManager.getInstance();

				for (int i = 0; i < 9; i++) {
					if (startIndex + i < stageSelectImagePathsSize) {
						//--------------------------------------------------------------------
						//解放判定
						//--------------------------------------------------------------------
						if( (startIndex) + i <= 0 ){
							unlocked[i] = true;
						}
						else{
							unlocked[i] = GameData.getInstance().cleared[(startIndex + i)-1];
						}
						//--------------------------------------------------------------------
						//条件より各項目を出すことになる
						//--------------------------------------------------------------------
						if( !unlocked[i] ){
							monsterImages[i].setName("");
							monsterImages[i].setVisible(false);
							monsterImages[i].setScaleX(0.0f).setScaleY(0.0f);
							stageBgImages[i].setName("stageselect/bg_key.png");
							stageNameLabels[i].setText("？？？？？");
						}
						else{
							// Loads the texture for this stage's image path. The same path is
							// unloaded on the next page change and again in onReset.
							tm.load(StageFiles.stageSelectImagePaths[startIndex + i]);
							monsterImages[i].setName(StageFiles.stageSelectImagePaths[startIndex + i]);
							monsterImages[i].setVisible(true);
							monsterImages[i].setScaleX(0.0f).setScaleY(0.0f);
							
							Record record = StageRegistry.stageTable.getRecord(startIndex + i);
				


							// The background name is built from monsterNo, so only values 1 to 5
							// produce one of the bg_monster01 to bg_monster05 textures that onDraw
							// loads.
							if (record instanceof StageInfo){
								StageInfo stageInfo = (StageInfo) record;
								int monNo = stageInfo.monsterNo;
								stageBgImages[i].setName("stageselect/bg_monster0" + monNo + ".png");
							}

							record = StageRegistry.stageTable.getRecord(startIndex + i);
				


							// The name label takes its text from the StageInfo record. A record of
							// any other type leaves the label's earlier text in place.
							if (record instanceof StageInfo){
								StageInfo stageInfo = (StageInfo) record;
								stageNameLabels[i].setText(stageInfo.name);
							}
							
						}
						// Locked and unlocked tiles both restart from zero scale. Labels are
						// parked far off screen until onUpdate places them once the slot's delay
						// has run out.
						stageBgImages[i].setVisible(true);
						stageBgImages[i].setScaleX(0.0f).setScaleY(0.0f);
						stageNameLabels[i].setPosition(-99999, -99999);
						scales[i] = 0.0f;
						velocities[i] = 0.0f;
						// Staggers the slots by three update calls each: slot 0 starts at once,
						// and slot 8 waits 24 calls.
						delays[i] = i * 3;
						
					} 
					else {
						// An empty slot hides both of its images and parks its label.
						stageBgImages[i].setVisible(false);
						monsterImages[i].setVisible(false);
						stageNameLabels[i].setPosition(-99999, -99999);
					}
				}
			}
		}
	}



	@Override
	public void onReset() {
		// Releases the textures and objects that onDraw created, starting with the fixed textures.
		TextureManager tm = TextureManager.getInstance();

		//--------------------------------------------------------------------
		//テクスチャーを解放する
		//--------------------------------------------------------------------
		tm.unload("stageselect/stage_back.png");
		tm.unload("stageselect/header_stage1.png");
		tm.unload("stageselect/header_stage2.png");
		tm.unload("stageselect/header_stage3.png");
		tm.unload("stageselect/header_stage4.png");
		tm.unload("stageselect/header_stage5.png");
		tm.unload("stageselect/bg_monster01.png");
		tm.unload("stageselect/bg_monster02.png");
		tm.unload("stageselect/bg_monster03.png");
		tm.unload("stageselect/bg_monster04.png");
		tm.unload("stageselect/bg_monster05.png");
		tm.unload("stageselect/bg_pop.png");
		tm.unload("stageselect/bg_key.png");
		tm.unload("stageselect/btn_back.png");
		tm.unload("stageselect/btn_modoru.png");
		tm.unload("stageselect/btn_next.png");
		tm.unload("stageselect/pop_stage.png");
		tm.unload("stageselect/btn_go.png");

		// Unloads every stage image path, not only the current page's, so whichever page
		// refreshPage last loaded is covered.
		for( String path : StageFiles.stageSelectImagePaths ){
			tm.unload(path);
		}
		// Releases the popup and drops the reference, so the next onDraw creates a fresh one.
		if( null != stageMenu ){
			stageMenu.release();
			stageMenu = null;
		}

		//--------------------------------------------------------------------
		//背景
		//--------------------------------------------------------------------
		releaseDisplay(bgImage);
		releaseDisplay(stageBgImage);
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
		releaseLabels(stageNameLabels);
		releaseDisplays(monsterImages);
		releaseDisplays(stageBgImages);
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
		SoundManager.getInstance().stop(R.raw.zukan);

		//--------------------------------BGM------------------------------------
		SoundManager.getInstance().play(R.raw.home_stage, true);

		final TextureManager tm = TextureManager.getInstance();

		//--------------------------------------------------------------------
		//必要なテクスチャーを予め読み込む
		//--------------------------------------------------------------------
		tm.load("stageselect/stage_back.png");
		tm.load("stageselect/header_stage1.png");
		tm.load("stageselect/header_stage2.png");
		tm.load("stageselect/header_stage3.png");
		tm.load("stageselect/header_stage4.png");
		tm.load("stageselect/header_stage5.png");
		tm.load("stageselect/bg_monster01.png");
		tm.load("stageselect/bg_monster02.png");
		tm.load("stageselect/bg_monster03.png");
		tm.load("stageselect/bg_monster04.png");
		tm.load("stageselect/bg_monster05.png");
		tm.load("stageselect/bg_pop.png");
		tm.load("stageselect/bg_key.png");
		tm.load("stageselect/btn_back.png");
		tm.load("stageselect/btn_modoru.png");
		tm.load("stageselect/btn_next.png");
		tm.load("stageselect/pop_stage.png");
		tm.load("stageselect/btn_go.png");

		//--------------------------------------------------------------------
		//背景生成
		//--------------------------------------------------------------------
		bgImage = new Entity(list, true);
		// The background is stretched to the full screen size reported by BaseActivity.
		bgImage.setZOrder(9999).setName("stageselect/stage_back.png").setX(0).setY(0).setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		stageBgImage = new Entity(list, true);
		stageBgImage.setZOrder(8000).setName("stageselect/bg_pop.png").setX(20).setY(90);
		headerImage = new Entity(list, true);
		headerImage.setZOrder(8500).setName("stageselect/header_stage1.png").setX(320).setY(50).setCentered(true);
		//--------------------------------------------------------------------
		//ボタン
		//--------------------------------------------------------------------
		backButton = new AnimatedButton(list, "stageselect/btn_back.png", true, 100, 825, 5500, 1.0f);
		nextButton = new AnimatedButton(list, "stageselect/btn_next.png", true, 540, 825, 5500, 1.0f);
		backToMenuButton = new AnimatedButton(list, "stageselect/btn_modoru.png", true, 320, 825, 5500, 1.0f);
		//--------------------------------------------------------------------
		//変数の宣言
		//--------------------------------------------------------------------
		stageBgImages = new Entity[9];
		monsterImages = new Entity[9];
		stageNameLabels = new Label[9];
		scales = new float[9];
		velocities = new float[9];
		delays = new long[9];
		unlocked = new boolean[9];

		//--------------------------------------------------------------------
		//各要素を生成
		//--------------------------------------------------------------------
		for (int i = 0; i < 9; i++) {
			stageBgImages[i] = new Entity(list, true);
			// Starts with the first monster background, which refreshPage replaces for each stage.
			stageBgImages[i].setName("stageselect/bg_monster01.png").setZOrder(7000).setCentered(true);
			monsterImages[i] = new Entity(list, true);
			monsterImages[i].setZOrder(6000).setCentered(true);
			stageNameLabels[i] = new Label(list, 5000, Color.WHITE, 20, Align.CENTER, 50);
		}

		//--------------------------------------------------------------------
		//ポップアップを生成
		//--------------------------------------------------------------------
		stageMenu = new StageSelectPopup(list);

		// Searches downward from page 5 for the highest page with any unlocked slot. If pages 5 to
		// 1 have none, the loop ends with currentPage 0 without building it. The first onUpdate
		// then builds page 0 because shownPage is still 1.
		currentPage = 5;
		boolean unlockedExist = false;
		do{
			this.refreshPage();
			// A single unlocked slot on the page is enough to stop the search.
			for(boolean u : unlocked){
				if(u){
					unlockedExist = true;
				}
			}
			if( unlockedExist ){
				break;
			}
			currentPage--;
		}
		while( 0 < currentPage);

	}


	/**
	 * 各アニメーション処理
	 * @param fader
	 * @param list
	 * @param curTime
	 */
	@Override
	public void onUpdate(FadeOverlay fader, RenderList list, long curTime) {

		////////////////////////////////////////////////////////////////////////
		//各要素アニメーション
		////////////////////////////////////////////////////////////////////////
		for (int i = 0; i < 9; i++) {
			//--------------------------------------------------------------------
			//アニメーション待ち
			//--------------------------------------------------------------------
			if (0 < delays[i]) {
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
				stageBgImages[i].setScaleX(scales[i]).setScaleY(scales[i]);
				// Monster art is drawn 20 percent larger than its tile and 10 pixels higher.
				monsterImages[i].setScaleX(scales[i] * 1.2f).setScaleY(scales[i] * 1.2f);

				//--------------------------------------------------------------------
				//位置更新
				//--------------------------------------------------------------------
				final int mod = i % 9;
				final int x = mod % 3;
				final int y = mod / 3;
				final int posX = x * 190 + 135;
				final int posY = y * 220 + 205;
				stageBgImages[i].setX(posX).setY(posY);
				monsterImages[i].setX(posX).setY(posY - 10);
				// Placing the label here ends the far-off parking that refreshPage set for this
				// slot.
				stageNameLabels[i].setPosition(posX, posY + 87);
			}
		}

		////////////////////////////////////////////////////////////////////////
		//ラベル周り
		////////////////////////////////////////////////////////////////////////
		for (int i = 0; i < 9; i++){
			stageNameLabels[i].update(curTime);
		}

		////////////////////////////////////////////////////////////////////////
		//ボタン周り
		////////////////////////////////////////////////////////////////////////	
		this.handleInput(curTime);

		////////////////////////////////////////////////////////////////////////
		//ステージを更新
		////////////////////////////////////////////////////////////////////////
		this.refreshPage();

		////////////////////////////////////////////////////////////////////////
		//ポップアップ更新
		////////////////////////////////////////////////////////////////////////
		if (stageMenu.update(curTime, touchCount, touchX, touchY) == 1) {
			this.parent = new BattleScene(stageMenu.getSelectedStage());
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
