/*
 * Runs a frame-driven battle sequence as an integer state machine, advanced by one update call per
 * frame. Each frame it returns a phase code: 0, 1 during the opening wait, 2 while popups and
 * monster updates run, 3 while specials fire, and 99 once it parks in state 60. It picks skill
 * slots 1 to 4 in turn through BattleManager and plays a popup animation on one shared sprite. It
 * stays parked until start() moves it into the specials phase. From there it either returns to
 * skill selection or shows the enemy popup first.
 */
package jp.galvilin.sprite;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;

class BattleIntro {	
	private int state = 0;
	private int index = 0;
	private long startTime = 0;
	private Entity sprite = null;
	
	public BattleIntro( RenderList renderList ){
		sprite = new Entity(renderList, true);
		sprite.setCentered( true ).setX( 0 ).setY( 432 );
	}
	
	public int getIndex(){ return index; }
	
	/**
	 * lastTime is the current time in milliseconds; every timed state measures from startTime,
	 * which is set on entry.
	 */
	public int update( RenderList renderList, BattleManager battle, long lastTime ){
		int result = 0;
		switch( state ){
		case 0:
			state = 10;
			break;
		case 10:
			result = 1;
			startTime = lastTime;
			sprite.setVisible(false);
			state = 20;
			break;
		case 20:
			result = 1;
			// The 2000 ms wait counts from the time state 10 recorded.
			if( 2000 <= lastTime - startTime ){
				index = 0;
				sprite.setVisible(false);
				state = 25;
			}
			break;
		case 25:
			// Tries up to five slots, cycling index through 1 to 4; for example index 4 becomes 5
			// and wraps to 1. The inner break leaves only the for loop, so if no skill activates,
			// state stays 25 and the next frame tries again.
			for( int i=0; i<5; ++i ){
				if( 5<=++index ) index = 1;
				if( battle.activateSkill(renderList, index ) ){
					state = 30;
					break;
				}
			}
			break;
		case 30:
			{
				startTime = lastTime;
				String fileName = "";
				// index always comes from state 25, so it is 1 to 4 here and one of the four
				// images is chosen.
				switch( index ){
				case 1:	fileName = "battle/popup_vs_1.png";break;
				case 2:	fileName = "battle/popup_vs_2.png";break;
				case 3:	fileName = "battle/popup_vs_3.png";break;
				case 4:	fileName = "battle/popup_vs_4.png";break;
				}
				sprite.setVisible( true ).setName( fileName ).setX( 960 ).setAlpha( 0 ).setScaleY( 0 );
				state = 40;
				result = 2;
			}
			break;
		case 40:
			{
				result = 2;
				// 0.5秒滑入，停1秒，0.5秒滑出。
				long t = lastTime - startTime;
				// At t = 250 the sprite is at x 640 with alpha 127 and scaleY 0.5. It slides from
				// 960 to 320 and exits to -640 by t = 2000.
				if( t < 500 ){
					sprite.setX( 960 - (int)( 640*t/500.0f ) );
					sprite.setAlpha( (int)( 255*t/500.0f ) );
					sprite.setScaleY( t/500.0f );
				}
				else if( t < 1500 ){
					sprite.setX( 320 );	
					sprite.setAlpha( 255 );
					sprite.setScaleY( 1 );
				}
				else if( t < 2000 ){
					sprite.setX( 320 - (int)( 960*(t-1500)/500.0f ) );
					sprite.setAlpha( 255 - (int)( 255*(t-1500)/500.0f ) );
					sprite.setScaleY( (2000-t)/500.0f );
				}
				// This is a separate check rather than another else branch, so the frame that
				// reaches 2000 ms hides the sprite and moves on.
				if( 2000 <= t ){
					sprite.setVisible(false);
					state = 50;
				}
			}
			break;
		case 50:
			result = 2;
			state = 60;
			break;
		case 60:
			// Stays here, returning 99 on every call, until start() switches to state 70.
			result = 99;
			break;
		case 70:
			result = 3;
			battle.fireSpecials( renderList ); 
			if( 2000 <= lastTime - startTime ){
				if( battle.isFinished() ) {
					state = 80;
				}
			}
			break;
		case 80:
			result = 3;
			// If tickMonsters returns true, the enemy popup plays; if it returns false, the
			// sequence goes straight back to skill selection.
			if( battle.tickMonsters() ){			
				state = 100;
			}
			else{
				state = 25;
			}
			break;
		case 100:
			{
				result = 2;
				startTime = lastTime;
				sprite.setVisible(true).setName( "battle/popup_vs_teki.png" ).setX( 640 ).setAlpha( 0 );
				state = 110;
			}
			break;
		case 110:
			{
				result = 2;
				long t = lastTime - startTime;
				if( t < 500 ){
					// The first frame here overrides the x set in state 100, so the slide starts
					// at 960 like the skill popup.
					sprite.setX( 960 - (int)( 640*t/500.0f ) );
					sprite.setAlpha( (int)( 255*t/500.0f ) );
					sprite.setScaleY( t/500.0f );
				}
				else if( t < 1500 ){
					sprite.setX( 320 );	
					sprite.setAlpha( 255 );
					sprite.setScaleY( 1 );
				}
				else if( t < 2000 ){
					sprite.setX( 320 - (int)( 960*(t-1500)/500.0f ) );
					sprite.setAlpha( 255 - (int)( 255*(t-1500)/500.0f ) );
					sprite.setScaleY( (2000-t)/500.0f );
				}
				if( 2000 <= t ){
					sprite.setVisible(false);
					state = 120;
				}
			}
			break;
		case 120:
			result = 2;
			if( battle.updateMonsters( renderList ) ){
				state = 130;
			}
			break;
		case 130:
			result = 2;
			if( battle.isFinished() ){
				state = 25;
			}
			break;
		default:
			new RuntimeException();
			break;
		}
		return result;
	}
	
	/**
	 * Resetting startTime makes state 70's 2000 ms minimum wait count from this call.
	 */
	public void start( long lastTime ){
		startTime = lastTime;
		state = 70;
	}
	
}
