/*
 * Shows an ending image full screen and waits for a touch before setting parent to ResultScreen
 * for the same stage. onDraw plays the level-up sound, stops the other tracks, loads bg_end.jpg
 * and creates the entity. onReset unloads that texture and disposes the entity.
 */
package jp.brironor.scene;

import android.content.Context;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.__Game;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

public class ResultScene extends GameScene {
	
	private Entity		resultDisplay = null;
	/**
	 * Kept only so it can be passed on to ResultScreen.
	 */
	private int 		stageNo 	  = 0;
	
	public ResultScene(int stageNo_){
		stageNo = stageNo_;
	}
	
	@Override
	public void onReset() {
		
		TextureManager tm = TextureManager.getInstance();
		tm.unload( "other/bg_end.jpg" );
		// releaseDisplay skips null, so a reset before onDraw does not throw.
		releaseDisplay( resultDisplay );
		
	}
	
	@Override
	public void onDraw(FadeOverlay trigger, RenderList rl) {
		
		SoundManager.getInstance().play(R.raw.levelup, false);
		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.shop);
		SoundManager.getInstance().stop(R.raw.home_stage);
		
		TextureManager tm = TextureManager.getInstance();
		tm.load( "other/bg_end.jpg" );
		
		// The entity is stretched to the screen size at z-order 5, whatever the image's own size.
		resultDisplay = new Entity( rl, true );
		resultDisplay.setName( "other/bg_end.jpg" )
		.setZOrder( 5 )
		.setX( 0 )
		.setY( 0 )
		.setWidthOverride( BaseActivity.getScreenWidth() )
		.setHeightOverride( BaseActivity.getScreenHeight() );
		
	}
	
	@Override
	public void onUpdate(FadeOverlay trigger, RenderList rl, long elapsed) {
		
		// Advances only once 2500 ms have passed and a touch begins (touchCount 1); until then the
		// scene stays on the ending image.
		if( 2500 <= elapsed && 1 == touchCount) {
			// The touch test is true on every frame while one touch is held, so parent and the
			// start sound can be set again on later frames.
			parent = new ResultScreen(stageNo);
			SoundManager.getInstance().play(R.raw.button_start, false);
		}
	}
	
	@Override
	public void onLoad(Context context) {
		// Only a __Game context is configured; any other context goes straight to the base onLoad.
		if( context instanceof __Game ) {
			((__Game)context).configure( false, false, 0, 0, 0, false );
		}
		
		super.onLoad(context);
	}

}
