/*
 * Body of the background update thread. Each frame it updates the fade overlay, samples touch,
 * advances and updates the scene manager, passes the scene's message to the listener, requests a
 * redraw when needed and processes pending textures. It then sleeps out the rest of the frame
 * budget, and records each tick's time and delta on the owner until owner.running is cleared.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.Logger;
import jp.belranex.data.TextureManager;

class UpdateLoop implements Runnable {
	final GameLayout owner;
	
	UpdateLoop( GameLayout layout ) {
		this.owner = layout;
	}
	
	@Override
	public void run() {
		while( this.owner.running ) {
			// End time of the previous tick, used for the once-a-second redraw check.
			long beginTime = this.owner.lastTime;
			
			boolean textureReady = TextureManager.getInstance().isIdle();
			// After a new GL surface, each pass only processes textures, resets touch and sleeps
			// one second. The pass that finds the manager idle clears the flag and still processes
			// once more.
			if( this.owner.surfaceReady ) {
				if( textureReady ) {
					// onSurfaceCreatedついてのリセット
					this.owner.surfaceReady = false;
				}
				TextureManager.getInstance().processPending( this.owner.getContext(), this.owner.gl, this.owner.glView );
					
				synchronized( this.owner.lock ) {
					if( this.owner.touchTracker != null )
						this.owner.touchTracker.reset();
				}
				try {
					Thread.sleep( 1000 );
				}
				catch( InterruptedException e ) {
					Thread.interrupted();
					Logger.logException(e);
				}
				continue;
			}
			
			// トランジションの更新
			if( this.owner.fadeOverlay != null )
				this.owner.fadeOverlay.updateColor();
			
			// ゲーム進行処理
			int touchCount = 0;
			int x = 0;
			int y = 0;
			
			synchronized( this.owner.lock ) {
				if( this.owner.touchTracker != null ) {
					this.owner.touchTracker.nextFrame();
					touchCount = this.owner.touchTracker.getFrameCount();
					x = this.owner.touchTracker.getX();
					y = this.owner.touchTracker.getY();
				}
			}

			// advance runs before update, so a state set by advance, such as FADE_IN, is acted on
			// by update in the same tick.
			synchronized( this.owner.lock ) {
				if( this.owner.sceneManager != null ) {
					this.owner.sceneManager.advance( this.owner.getContext(), this.owner.fadeOverlay );

					String msg = this.owner.sceneManager.update( this.owner.fadeOverlay, this.owner.deltaTime, touchCount, x, y );
					if( this.owner.messageListener != null )
						this.owner.messageListener.onMessage( msg );
				
					// Redraws while a switch or scene change is in progress, and otherwise at
					// least once a second.
					if( this.owner.sceneManager.isBusy()
							|| 1000 < ( beginTime - this.owner.lastStatusTime ) ) {
						if( this.owner.glView != null )
							this.owner.glView.requestFrame();
						this.owner.lastStatusTime = beginTime;
					}
				}
			}
			
			TextureManager.getInstance().processPending( this.owner.getContext(), this.owner.gl, this.owner.glView );
			
			long endTime = System.currentTimeMillis();
			
			// 時間待ち
			long span;
			try {
				// Sleeps the rest of the frame budget, at least 1 ms: with a 33 ms budget and 10
				// ms since the last tick, it sleeps 23.
				span = BaseActivity.getFrameTime() - ( endTime - this.owner.lastTime );
				if( span < 1 )
					span = 1;
				Thread.sleep( span );
			}
			catch( InterruptedException e ) {
				Thread.interrupted();
				Logger.logException(e);
			}

			// deltaTime includes the sleep, so the next update receives the full length of this
			// tick.
			endTime = System.currentTimeMillis();
			this.owner.deltaTime = endTime - this.owner.lastTime;
			this.owner.lastTime = endTime;
		}
	}
	
}
