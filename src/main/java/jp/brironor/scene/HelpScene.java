/*
 * Scrollable help screen made of four stacked page images and a back button. onDraw loads the
 * textures and builds the entities at fixed y positions. onUpdate turns vertical drags into a
 * damped scroll offset, clamps it, shifts all four pages by that offset and goes to MenuScene when
 * the back button is clicked. onReset unloads the same textures and releases the entities.
 */
package jp.brironor.scene;

import android.content.Context;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.AnimatedButton;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class HelpScene extends GameScene {
	private final TextureManager tm = TextureManager.getInstance();
	private Entity helpPage0 = null;
	private Entity helpPage1 = null;	
	private Entity helpPage2 = null;
	private Entity helpPage3 = null;
	private AnimatedButton backButton = null;
	
	/**
	 * Holds the touch y from the previous frame; 0 means no drag is in progress.
	 */
	private float dragStartY = 0.0f;
	/**
	 * Added to each page's base y; it stays between screen height minus 3698 and 0.
	 */
	private float scrollOffset = 0.0f;
	private float scrollVelocity = 0.0f;
	
	@Override
	public void onReset() {
		tm.unload("help/help00.png");
		tm.unload("help/help01.png");
		tm.unload("help/help02.png");
		tm.unload("help/help03.png");
		tm.unload("help/btn_modoru.png");
		releaseDisplay(helpPage0);
		releaseDisplay(helpPage1);
		releaseDisplay(helpPage2);
		releaseDisplay(helpPage3);
		releaseDisplay(backButton);
	}
	
	@Override
	public void onDraw(FadeOverlay fadeOverlay, RenderList renderList) {
		// Only the home track keeps playing here: the zukan and shop tracks are stopped before it
		// loops.
		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.shop);
		SoundManager.getInstance().play(R.raw.home_stage, true);
		tm.load("help/help00.png");
		tm.load("help/help01.png");
		tm.load("help/help02.png");
		tm.load("help/help03.png");
		tm.load("help/btn_modoru.png");
		
		helpPage0 = new Entity(renderList, true);
		// The pages are laid out end to end: 1024 + 1024 + 1024 + 626 = 3698 px in total, starting
		// at y 0, 1024, 2048 and 3072.
		helpPage0.setName("help/help00.png")
			.setX(0).setY(0)
			.setWidthOverride(BaseActivity.getScreenWidth())
			.setHeightOverride(1024);
		
		helpPage1 = new Entity(renderList, true);
		helpPage1.setName("help/help01.png")
			.setX(0).setY(1024)
			.setWidthOverride(BaseActivity.getScreenWidth())
			.setHeightOverride(1024);
		
		helpPage2 = new Entity(renderList, true);
		helpPage2.setName("help/help02.png")
			.setX(0).setY(2048)
			.setWidthOverride(BaseActivity.getScreenWidth())
			.setHeightOverride(1024);
		
		helpPage3 = new Entity(renderList, true);
		helpPage3.setName("help/help03.png")
			.setX(0).setY(3072)
			.setWidthOverride(BaseActivity.getScreenWidth())
			.setHeightOverride(626);
		
		backButton = new AnimatedButton(renderList, "help/btn_modoru.png", true, 320, 825, 10, 1.0f);
	}
	
	@Override
	public void onUpdate(FadeOverlay fadeOverlay, RenderList renderList, long dts) {
		if (touchCount != 0) {
			if (0.0f == dragStartY) dragStartY = touchY;
			
			// Each frame, the drag distance since the last frame, scaled by the display scale, is
			// added to the velocity, which is then halved before it moves the offset. From rest,
			// with scale 1 and a 20 px drag, the velocity becomes 20, is halved to 10, and the
			// offset moves by 10.
			scrollVelocity += (touchY - dragStartY)
				* GameDisplay.getInstance().getScale();
			scrollVelocity = scrollVelocity * 0.5f;
			scrollOffset += scrollVelocity;
			dragStartY = touchY;
			
			float bottom = BaseActivity.getScreenHeight();
			// Lowest offset allowed. On a screen 960 tall, 960 - 3698 = -2738, and the fourth
			// page's end then sits at the screen's bottom. The offset is also clamped to 0 at the
			// top.
			final float offsetBottom = bottom - 3698;
			if (scrollOffset < offsetBottom) scrollOffset = offsetBottom;
			float top = 0;
			if (scrollOffset > top) scrollOffset = top;
		} else {
			// Only the drag marker resets on release. The velocity keeps its value and is applied
			// again, halved, on the first frame of the next touch, while the offset stays where it
			// is.
			dragStartY = 0;
		}
		
		// Page y is its base y plus the offset; at offset -1000 the second page sits at y 24.
		int helpOffset0 = (int)(0 + scrollOffset);
		int helpOffset1 = (int)(1024 + scrollOffset);
		int helpOffset2 = (int)(2048 + scrollOffset);
		int helpOffset3 = (int)(3072 + scrollOffset);
		
		helpPage0.setY(helpOffset0);
		helpPage1.setY(helpOffset1);
		helpPage2.setY(helpOffset2);
		helpPage3.setY(helpOffset3);
		
		backButton.handleTouch(dts, touchCount, touchX, touchY);
		
		if (backButton.isClicked()) {
			backButton.release();
			
			parent = new MenuScene();
			SoundManager.getInstance().play(R.raw.button, false);
		}
	}
	
	@Override
	public void onLoad(Context context) {
		// configure is called only when the context is a __Game, and before super.onLoad.
		if (context instanceof __Game) {
			((__Game) context).configure(false, false, 1, 0, 0, false);
		}
		super.onLoad(context);
	}
}
