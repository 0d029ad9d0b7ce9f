/*
 * Title screen: onDraw loads a full-screen background and one start button, onUpdate switches to
 * MenuScene when that button is clicked, and onReset unloads both textures and releases the two
 * objects.
 */
package jp.brironor.scene;

import android.content.Context;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class TitleScene extends GameScene {
	private Entity titleBg = null;
	private AnimatedButton startButton = null;
	
	@Override
	public void onReset() {
		TextureManager tm = TextureManager.getInstance();
		tm.unload("title/bg_start.jpg");
		tm.unload("title/btn_shutugeki.png");
		
		releaseDisplay(titleBg);
		releaseDisplay(startButton);
	}
	
	@Override
	public void onDraw(FadeOverlay fadeOverlay, RenderList renderList) {
		// Only the home track keeps playing; the zukan and shop tracks are stopped in case one is
		// still running.
		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.shop);
		SoundManager.getInstance().play(R.raw.home_stage, true);
		TextureManager tm = TextureManager.getInstance();
		tm.load("title/bg_start.jpg");
		tm.load("title/btn_shutugeki.png");
		
		titleBg = new Entity(renderList, true);
		// Stretched to the screen's width and height whatever the image's own size.
		titleBg.setName("title/bg_start.jpg")
			.setX(0).setY(0)
			.setWidthOverride(BaseActivity.getScreenWidth())
				.setHeightOverride(BaseActivity.getScreenHeight());
		
		startButton = new AnimatedButton(renderList, "title/btn_shutugeki.png", true, 320, 870, 10, 1.0f);
	}

	@Override
	public void onUpdate(FadeOverlay fadeOverlay, RenderList renderList, long dts) {
		// Must run before isClicked so this frame's touch is taken into account.
		startButton.handleTouch(dts, touchCount, touchX, touchY);
		if (startButton.isClicked()) {
			// The click is released before parent changes, the same order used by the other
			// scenes.
			startButton.release();
			
			parent = new MenuScene();
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
	}
	
	@Override
	public void onLoad(Context context) {
		// configure runs only for a __Game context, ahead of super.onLoad.
		if (context instanceof __Game) {
			((__Game) context).configure(false, false, 0, 0, 0, false);
		}
		super.onLoad(context);
	}
}
