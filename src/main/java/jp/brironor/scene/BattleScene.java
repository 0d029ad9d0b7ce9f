/*
 * Runs one battle stage. The constructor picks the background index from the stage record, and
 * onLoad stores the context. onDraw loads the background textures and texture tables and creates
 * the BattleScreen. onUpdate passes touch input to that BattleScreen each frame and, once the
 * battle is won or lost, sets parent to the next screen after a delay. onReset unloads the
 * textures and releases the battle logic, so the scene needs onLoad and onDraw again before
 * update.
 */
package jp.brironor.scene;

import android.content.Context;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;
import com.appris.monsterpinball.StageFiles;
import com.appris.monsterpinball.__Game;
import com.appris.monsterpinball.StageRegistry;

import jp.brironor.data.Record;
import jp.brironor.data.StageInfo;
import jp.galvilin.sprite.BattleScreen;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.data.RenderList;
import jp.belranex.data.CsvTable;
import jp.belranex.data.TextureManager;

public class BattleScene extends GameScene {
	
	/**
	 * stageNo is the index passed to getRecord and to the next screens. It is also compared with
	 * 44 to pick the ending path.
	 */
	private final int	stageNo;
	private final int	bgIndex;
	
	private Context		context = null;
	
	/**
	 * 0 means no end condition has been seen yet; otherwise it holds the elapsed time of the first
	 * end frame.
	 */
	private long		startTime = 0L;
	
	private BattleScreen	battleLogic	= null;
	
	private CsvTable	texBattle00		= null;
	private CsvTable	texBattle01		= null;
	private CsvTable	texBattle02		= null;
	private CsvTable	texBattle03		= null;
	
	private CsvTable	fontTexture		= null;

	public BattleScene(int stageNo) {
		this.stageNo = stageNo;
		// A null record or one that is not a StageInfo falls back to background 0.
		Record record = StageRegistry.stageTable.getRecord(this.stageNo);
		this.bgIndex = ((record instanceof StageInfo)
			? ((StageInfo)record).background
			: 0
		);
	}
	
	@Override
	public void onReset() {
		TextureManager tm = TextureManager.getInstance();
		
		// These names are built from bgIndex in the same way as in onDraw, so the same two
		// background textures are unloaded.
		tm.unload( "battle/bg_battle" + bgIndex + ".png" );
		tm.unload( "battle/bg_battle" + bgIndex + "_block.png" );
		
		for( String key : StageFiles.battleTextures ) {
			tm.unload( key );
		}
		
		releaseTexture( texBattle00 );
		releaseTexture( texBattle01 );
		releaseTexture( texBattle02 );
		releaseTexture( texBattle03 );
		
		releaseTexture( fontTexture );
		
		// battleLogic is nulled after release, so a later update before onDraw would find no
		// logic.
		if( null != battleLogic ){
			battleLogic.release();
			battleLogic		= null;
		}
	}
	
	@Override
	public void onUnload(Context context) {
		// The context is cleared here and only set again in onLoad, so update passes null to the
		// battle logic until then.
		this.context = null;
		super.onUnload(context);
	}
	
	@Override
	public void onDraw(FadeOverlay trigger, RenderList rl) {

		SoundManager.getInstance().stop(R.raw.zukan);
		SoundManager.getInstance().stop(R.raw.shop);
		SoundManager.getInstance().stop(R.raw.home_stage);		

		TextureManager tm = TextureManager.getInstance();
		
		tm.load( "battle/bg_battle" + bgIndex + ".png" );
		tm.load( "battle/bg_battle" + bgIndex + "_block.png" );
			
		if( null == texBattle00 ) {
			texBattle00 = new CsvTable("tex_battle00.csv");
		}
		
		if( null == texBattle01 ) {
			texBattle01 = new CsvTable("tex_battle01.csv");
		}
		
		if( null == texBattle02 ) {
			texBattle02 = new CsvTable("tex_battle02.csv");
		}
		
		if( null == texBattle03 ) {
			texBattle03 = new CsvTable("tex_battle03.csv");
		}
		
		if( null == fontTexture ) {
			fontTexture = new CsvTable("tex_font.csv");
		}
		
		// The logic gets the same stage number and background index that were used to load the
		// textures above.
		battleLogic = new BattleScreen( rl, stageNo, bgIndex );
	}
	
	@Override
	public void onUpdate(FadeOverlay trigger, RenderList rl, long elapsed) {
		// A result of -1 is treated as a win and -2 as a loss, alongside the logic's own cleared
		// and defeated checks.
		int result = battleLogic.update( this, context, rl, elapsed, touchCount, touchX, touchY );
		
		boolean end = ((-1) == result );
		
		if( battleLogic.isEnemiesCleared() || end ) {
			// startTime is shared by both branches and set only on the first ending frame. If
			// enemies are cleared at elapsed 5000, startTime becomes 5000 and parent changes from
			// 7000 on.
			if( 0L == startTime ) {
				startTime = elapsed;
			}
			if( (1000L*2) <= (elapsed-startTime) ) {
				// stage 44 goes on to the ending screen
				if(44 == stageNo){
					parent = new ResultScene( stageNo );
				}
				else{
					parent	= new ResultScreen( stageNo );
				}
			}
		}
		
		// The loss branch runs after the win branch. If both conditions hold and the 1000 ms delay
		// has passed, LoseScreen replaces the parent set above.
		end = ((-2) == result );
		if( battleLogic.isPlayerDefeated() || end ) {
			if( 0L == startTime ) {
				startTime = elapsed;
			}
			// A loss waits 1000 ms from startTime, half the win delay.
			if( 1000L <= (elapsed-startTime) ) {
				parent	= new LoseScreen( stageNo );
			}
		}
	}
	
	@Override
	public void onLoad(Context context) {
		// The stored context is what onUpdate passes to the battle logic.
		this.context = context;
		
		if( this.context instanceof __Game ) {
			((__Game)this.context).configure( false, false, 1, 0, 0, false );
		}
		
		super.onLoad(context);
	}


}
