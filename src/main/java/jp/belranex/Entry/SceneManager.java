/*
 * Runs a scene-switch state machine shared by the update thread and the GL thread. On the update
 * thread, advance starts a fade when a pending scene exists. When the fade ends, LoadCallbackImpl
 * and then the next draw on the GL thread move the state on. advance then swaps in the pending
 * scene and waits for textures to go idle, and update and advance together start the fade-in and
 * return to ADVANCE. update drives the running scene and returns its message; a scene that reports
 * a parent queues that parent as the next scene.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FadeCallback;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;
import jp.belranex.data.Entity;
import jp.belranex.data.Sprite;
import jp.belranex.data.TextureManager;

public class SceneManager {
	private final Object lock = new Object();
	private RenderList borders = null;
	/**
	 * Render list filled by the running scene's onDraw; it is cleared and replaced on each scene
	 * switch.
	 */
	private RenderList currentScene = null; // 現在表示中シーン
	private SceneNode nextScene = null; // 実行中シーン
	/**
	 * Scene waiting to replace nextScene; the constructor puts the root here and advance consumes
	 * it.
	 */
	private SceneNode pendingScene = null;

	/**
	 * False until a scene first returns to a parent, so the first switch skips the timed fade and
	 * later switches fade over 300.
	 */
	private boolean loaded = true;
	protected String bgName = null;

	private long startTime = 0;

	/**
	 * States in the order of a switch: ADVANCE, FADE_OUT, RECV_COVERED, SET_RUN_SCENE, LOADING,
	 * FADE_IN, RECV_FADEIN0, then ADVANCE again. The first switch jumps straight from ADVANCE to
	 * RECV_COVERED.
	 */
	final static int ADVANCE = -1;
	final static int FADE_OUT = 0;
	final static int RECV_COVERED = 1; // フェードアウト完了を認識
	final static int SET_RUN_SCENE = 2;

	final static int LOADING = 3;
	final static int FADE_IN = 4;
	final static int RECV_FADEIN0 = 5; // update()での認識
	int state = ADVANCE;

	private final FadeCallback loadCallback = new LoadCallbackImpl( this );

	public SceneManager(SceneNode root) {
		this.pendingScene = root;
		this.loaded = false;
		// Loaded here for the border sprites and released in destroy.
		TextureManager.getInstance().load("black.png");
	}

	public String update(FadeOverlay fader, long delta, int touchCount,
			int touchX, int touchY) {
		String result = null;

		synchronized (this.lock) {
			if (this.nextScene != null) {
				// In ADVANCE the start time advances by delta before onUpdate.
				if (ADVANCE == this.state)
					this.startTime += delta;

				this.nextScene.setTouch(touchCount, touchX, touchY);
				this.nextScene.onUpdate(fader, this.currentScene,
						this.startTime);

				// The name and parent are read only in ADVANCE, so anything a scene sets during a
				// switch stays on it until the switch ends.
				if (ADVANCE == this.state) {
					result = this.nextScene.getName();
					this.nextScene.clearName();

					// 戻る処理
					{
						// A parent returned by the running scene becomes the pending scene and is
						// detached, so the next advance switches to it with a fade.
						SceneNode parent = this.nextScene.getParent();
						if (parent != null) {
							this.loaded = true;
							this.pendingScene = parent;
							this.nextScene.clearParent();
						}
					}
				}
			}

			// advance runs just before this in the same tick, so LOADING becomes FADE_IN and then
			// RECV_FADEIN0 at once, and the next advance starts the fade-in.
			if (SceneManager.FADE_IN == this.state) {
				this.state = SceneManager.RECV_FADEIN0;
			}
		}

		return result;
	}

	public void buildBorders(int game_width, int game_height) {
		if (this.borders != null) {
			this.borders.clear();
			this.borders = null;
		}

		this.borders = new RenderList();
		// Four black sprites, each the full game size, sit just outside the game area, covering
		// any letterbox margin; for a 320x480 game, top is at y = -480 and right at x = 320.
		Sprite top = new Entity(this.borders, true);
		Sprite left = new Entity(this.borders, true);
		Sprite bottom = new Entity(this.borders, true);
		Sprite right = new Entity(this.borders, true);

		top.setWidthOverride(game_width)
				.setHeightOverride(game_height)
				.setX(0)
				.setY(-game_height)
				.setName("black.png")
				.setZOrder(0);
		bottom.setWidthOverride(game_width)
				.setHeightOverride(game_height)
				.setX(0)
				.setY(game_height)
				.setName("black.png")
				.setZOrder(0);
		right.setWidthOverride(game_width)
				.setHeightOverride(game_height)
				.setX(game_width)
				.setY(0)
				.setName("black.png")
				.setZOrder(0);
		left.setWidthOverride(game_width)
				.setHeightOverride(game_height)
				.setX(-game_width)
				.setY(0)
				.setName("black.png")
				.setZOrder(0);
		this.borders.isChanged();
	}
	
	public void unload(Context ctxt) {
		if( this.nextScene != null )
			this.nextScene.onUnload(ctxt);
	}
	
	public void load(Context ctxt) {
		if( this.nextScene != null )
			this.nextScene.onLoad(ctxt);
	}

	public void advance(Context ctxt, FadeOverlay fader) {
		if( ADVANCE == this.state ) {
			// アドバンス中
			if( this.pendingScene != null ) {
				// next Stage
				if( this.loaded ) {
					// If setOverlayState returns false, the state stays ADVANCE and the fade is
					// tried again on the next tick.
					if( fader.setOverlayState( 1, this.loadCallback, 300 ) ) {
						this.state = SceneManager.FADE_OUT;
					}
				} else {
					// With no timed fade, the state skips FADE_OUT and does not wait for the
					// callback.
					fader.setOverlayState( 1, this.loadCallback, 0 );
					this.state = SceneManager.RECV_COVERED;
				}
			}
		} else if( SceneManager.FADE_OUT == this.state ) {
			// フェードアウト中
		} else if( SceneManager.RECV_COVERED == this.state ) {
			// draw()での認識待ち
		} else if( SceneManager.SET_RUN_SCENE == this.state ) {
			// LOADING is set before the swap, so this branch runs only once per switch.
			this.state = SceneManager.LOADING;
			
			// The outgoing scene is unloaded and reset and its render list cleared; the pending
			// scene is then built into a fresh list with startTime 0 and loaded.
			synchronized( this.lock ) {
				// アンロード シーン破棄処理
				if( this.nextScene != null ) {
					// onUnload on the outgoing scene and onLoad on the incoming one mirror the
					// pause/resume pairing in GameLayout.
					this.nextScene.onUnload( ctxt );
					this.nextScene.onReset();
					this.nextScene = null;
				}
				if( this.currentScene != null ) {
					this.currentScene.clear();
					this.currentScene = null;
				}
				
				// ロード シーン生成処理
				TextureManager instance = TextureManager.getInstance();
				if( instance != null )
					instance.logStatus();
				
				this.currentScene = new RenderList();
				this.nextScene = this.pendingScene;
				this.pendingScene = null;
				this.startTime = 0;
				
				// シーン構築
				this.nextScene.onDraw( fader, this.currentScene );
				this.nextScene.onLoad( ctxt );
				
				Logger.log( "bootScene", "" + this.nextScene.toString() );
			}
		} else if( SceneManager.LOADING == this.state ) {
			// ローディング中
			if( TextureManager.getInstance().isIdle() )
				this.state = SceneManager.FADE_IN;
		} else if( SceneManager.FADE_IN == this.state ) {
			// update()での遷移待ち
		} else if( SceneManager.RECV_FADEIN0 == this.state ) {
			// フェードイン
			if( this.loaded ) {
				// The fade-in lasts 300 after a return to a parent and 0 for the first scene.
				fader.setEnterState( 4, null, 0 );
				fader.setOverlayState( 4, null, 300 );
			} else {
				fader.setEnterState( 4, null, 0 );
				fader.setOverlayState( 4, null, 0 );
			}
			this.state = ADVANCE;
		}
	}

	public void draw(GL10 gl) {
		float ax = 0;
		float ay = 0;
		// The running scene's anchor, truncated to whole units, offsets the scene list; the
		// borders always draw afterwards at 0,0, over it.
		if (this.nextScene != null) {
			ax = this.nextScene.getAnchorX();
			ay = this.nextScene.getAnchorY();
		}

		if (this.currentScene != null)
			this.currentScene.draw(gl, (int) ax, (int) ay);
		
		// On the GL thread, the first frame drawn after the fade-out completes lets the update
		// thread switch scenes.
		if( SceneManager.RECV_COVERED == this.state )
			this.state = SceneManager.SET_RUN_SCENE;
		
		this.borders
				.draw(gl, 0, 0);
	}

	// スレッドから呼ばれる - 描画更新要否判定
	public boolean isBusy() {
		// During any switch state the update loop keeps requesting frames; in ADVANCE a redraw is
		// needed only when the render list reports a change.
		if( SceneManager.ADVANCE != this.state )
			return true;

		return (this.currentScene != null) ? this.currentScene.isChanged()
				: false;
	}

	/**
	 * The black texture is released first; nextScene and pendingScene are only reset here, not
	 * unloaded.
	 */
	public void destroy() {
		TextureManager.getInstance().unload("black.png");
		
		synchronized (this.lock) {
			if (this.nextScene != null) {
				this.nextScene.onReset();
				this.nextScene = null;
			}
			if (this.pendingScene != null) {
				this.pendingScene.onReset();
				this.pendingScene = null;
			}
			if (this.currentScene != null) {
				this.currentScene.clear();
				this.currentScene = null;
			}
			if (this.borders != null) {
				this.borders.clear();
				this.borders = null;
			}
		}
	}
}
