/*
 * Main menu. onDraw loads its textures, places the background, logo, five buttons and three
 * labels, and fills the labels from GameData and StageRegistry. onUpdate advances the labels and
 * buttons and sets parent to the scene of whichever button was clicked. onReset unloads the
 * textures and releases everything built in onDraw. The level and gold labels get text only when
 * the level table holds a CharaParam for the current level.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageRegistry;
import com.appris.monsterpinball.__Game;

import jp.brironor.data.CharaParam;
import jp.brironor.data.Record;
import jp.galvilin.ui.Label;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class MenuScene extends GameScene {
	private final TextureManager tm = TextureManager.getInstance();
	private Entity background = null;
	private Entity logo = null;
	
	private AnimatedButton shutugekiButton = null;
	private AnimatedButton shopButton = null;
	private AnimatedButton zukanButton = null;
	private AnimatedButton storyButton = null;
	private AnimatedButton howButton = null;
	
	private Label levelText = null;
	private Label goldText = null;
	private Label collectRateText = null;
	
	@Override
	public void onReset() {
		tm.unload("menu/bg.png");
		tm.unload("menu/logo.png");
		tm.unload("menu/btn_shutugeki2.png");
		tm.unload("menu/btn_shop.png");
		tm.unload("menu/btn_how.png");
		tm.unload("menu/btn_story.png");
		tm.unload("menu/btn_zukan.png");
		
		releaseDisplay(background);
		releaseDisplay(logo);
		releaseDisplay(shutugekiButton);
		releaseDisplay(shopButton);
		releaseDisplay(zukanButton);
		releaseDisplay(storyButton);
		releaseDisplay(howButton);
		releaseLabel(levelText);
		releaseLabel(goldText);
		releaseLabel(collectRateText);
	}
	
	@Override
	public void onDraw(FadeOverlay fadeOverlay, RenderList renderList) {
		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.shop);
		// Only the home track keeps playing: the zukan and shop tracks are stopped first.
		SoundManager.getInstance().play(R.raw.home_stage, true);
		tm.load("menu/bg.png");
		tm.load("menu/logo.png");
		tm.load("menu/btn_shutugeki2.png");
		tm.load("menu/btn_shop.png");
		tm.load("menu/btn_zukan.png");
		tm.load("menu/btn_how.png");
		tm.load("menu/btn_story.png");
		
		background = new Entity(renderList, true);
		background.setName("menu/bg.png")
			.setX(0).setY(0)
			.setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		
		logo = new Entity(renderList, true);
		logo.setName("menu/logo.png").setX(320).setY(280).setCentered(true).setScaleX(0.9f).setScaleY(0.9f);
		
		shutugekiButton = new AnimatedButton(renderList, "menu/btn_shutugeki2.png", true, 320, 560, 10, 1.0f);
		shopButton = new AnimatedButton(renderList, "menu/btn_shop.png", true, 175, 760, 10, 1.0f);
		zukanButton = new AnimatedButton(renderList, "menu/btn_zukan.png", true, 465, 760, 10, 1.0f);
		storyButton = new AnimatedButton(renderList, "menu/btn_story.png", true, 100, 100, 10, 1.0f);
		howButton = new AnimatedButton(renderList, "menu/btn_how.png", true, 540, 100, 10, 1.0f);
		
		levelText = new Label(renderList, 5, Color.WHITE, 25, Align.CENTER, 50);
		goldText = new Label(renderList, 5, Color.WHITE, 25, Align.CENTER, 50);

		levelText.setPosition(320, 600); 
		goldText.setPosition(180, 795);
		
		GameData gameData = GameData.getInstance();
		// Looks up the row for the player's level; if that row is not a CharaParam, neither
		// setText below runs.
		Record record = StageRegistry.levelTable.findById(gameData.level);
		if (record instanceof CharaParam) {
			final CharaParam param = (CharaParam) record;
			// Attack and speed are shown as the integer mean of four values: attacks of 10, 12, 14
			// and 15 sum to 51 and show as 12.
			final int atk = (param.attack1 + param.attack2 + param.attack3 + param.attack4) / 4;
			final int spd = (param.speed1 + param.speed2 + param.speed3 + param.speed4) / 4;
			
			levelText.setText("LV:" + gameData.level + " HP:" + param.hp + " 攻击力:" + atk + " 速度:" + spd);
			// The gold text is set only here in onDraw, so a change in gold while the menu is up
			// does not show until onDraw runs again.
			goldText.setText("所持金:" + gameData.gold + "G");
		}
		
		// Index 0 of monsterCaught is skipped, so only entries 1 to count-1 are counted. monsterCaught
		// must hold at least count entries.
		final int maxcount = StageRegistry.monsterTable.size() - 1;
		int collectedCount = 0;
		for (int i = 1; i <= maxcount; i++) {
			if (GameData.getInstance().monsterCaught[i] != 0) collectedCount++;
		}
		// The rate is rounded down to a whole percent: 3 caught out of a maxcount of 8 gives 300 /
		// 8 = 37. maxcount must be at least 1, which means monsterTable needs two or more entries;
		// otherwise the integer division throws.
		final int collectRate = collectedCount * 100 / maxcount;
		
		collectRateText = new Label(renderList, 5, Color.WHITE, 25, Align.CENTER, 50);
		collectRateText.setPosition(460, 795);
		collectRateText.setText("收集率:" + collectRate + "%");
	}

	@Override
	public void onUpdate(FadeOverlay fadeOverlay, RenderList renderList, long dts) {
		levelText.update(dts);
		goldText.update(dts);
		collectRateText.update(dts);
		
		// Each button takes this frame's touch before any of the isClicked checks below.
		shutugekiButton.handleTouch(dts, touchCount, touchX, touchY);
		shopButton.handleTouch(dts, touchCount, touchX, touchY);
		zukanButton.handleTouch(dts, touchCount, touchX, touchY);
		storyButton.handleTouch(dts, touchCount, touchX, touchY);
		howButton.handleTouch(dts, touchCount, touchX, touchY);
		
		// The checks do not exclude each other: if more than one button reports a click in the
		// same frame, each one assigns parent and the last one checked wins.
		if (shutugekiButton.isClicked()) {
			shutugekiButton.release();
			parent = new StageSelectScreen();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
		
		if (shopButton.isClicked()) {
			shopButton.release();
			parent = new ShopScene();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
		
		if (zukanButton.isClicked()) {
			zukanButton.release();
			parent = new ZukanScreen();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
		
		// The story button leads back to TitleScene.
		if (storyButton.isClicked()) {
			storyButton.release();
			parent = new TitleScene();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
		
		if (howButton.isClicked()) {
			howButton.release();
			parent = new HelpScene();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
	}
	
	@Override
	public void onLoad(Context context) {
		// Same hook as the other scenes, with its own configure values.
		if (context instanceof __Game) {
			((__Game) context).configure(false, false, 1, 1, 820, false);
		}
		super.onLoad(context);
	}
}
