/*
 * Builds the game's view stack and runs three threads against shared state: the GL renderer draws
 * the SceneManager, a background UpdateLoop advances scenes and input, and a touch listener feeds
 * a TouchTracker, all guarded by lock. resume starts the update thread, resumes GL and reloads the
 * running scene. pause stops and joins that thread, unloads the scene and pauses GL. release then
 * detaches and frees the views and managers.
 */
package jp.belranex.Entry;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.TouchTracker;
import jp.belranex.LIB.scene.MessageListener;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.TextureManager;

public class GameLayout extends FrameLayout {

	/**
	 * Shared monitor for sceneManager, touchTracker and fadeOverlay across the update, GL and UI
	 * threads. release sets it to null, so the layout must not be paused, resumed or drawn after
	 * release.
	 */
	Object lock = new Object();
	private Thread updateThread = null;
	/**
	 * The update loop keeps running while this is true, and the touch listener reads it; pause
	 * clears it and then waits for the loop to end.
	 */
	boolean running = false;

	/**
	 * Milliseconds between the last two update ticks, and the clock time of the last tick;
	 * UpdateLoop writes both.
	 */
	long deltaTime = 0;
	long lastTime = 0;

	MyGLSurfaceView glView = null;
	GL10 gl = null;

	/**
	 * Time of the update loop's last redraw request, which it uses to force a redraw at least once
	 * a second.
	 */
	long lastStatusTime = 0;

	SceneManager sceneManager = null;
	FadeOverlay fadeOverlay = null;
	TouchTracker touchTracker = null;
	MessageListener messageListener = null;

	/**
	 * Set by the renderer when a GL surface is created; while it is set, the update loop only
	 * processes pending textures.
	 */
	boolean surfaceReady = false;

	/**
	 * Tears down the view tree and drops every manager under the lock; it does not stop the update
	 * thread, which pause does.
	 */
	public void release() {
		synchronized (this.lock) {
			this.removeAllViewsInLayout();
			this.removeAllViews();

			if (this.fadeOverlay != null) {
				this.removeView(this.fadeOverlay);
				this.fadeOverlay.stopOverlay();
				this.fadeOverlay = null;
			}
			if (this.glView != null) {
				this.removeView(this.glView);
				this.glView.setOnTouchListener(null);
				this.glView = null;
			}
			if (this.sceneManager != null) {
				this.sceneManager.destroy();
				this.sceneManager = null;
			}
			if (this.touchTracker != null) {
				this.touchTracker.release();
				this.touchTracker = null;
			}

			this.messageListener = null;
			this.gl = null;
			this.updateThread = null;
			this.updateLoop = null;
			this.lock = null;
		}
	}

	public GameLayout(Context context, View progressView, SceneNode root,
			MessageListener messageListener) {
		super(context);

		this.messageListener = messageListener;

		if (this.touchTracker == null)
			this.touchTracker = new TouchTracker();
		if (this.sceneManager == null)
			this.sceneManager = new SceneManager(root);

		if (this.glView == null) {
			FrameLayout glLayout = new FrameLayout(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			glLayout.setLayoutParams(lp);

			// Id 1 and focus in touch mode let the GL view take focus and input.
			this.glView = new MyGLSurfaceView(context);
			this.glView.setId(1);
			this.glView.setFocusableInTouchMode(true);
			this.glView.setFocusable(true);
			this.glView.requestFocus();
			// A translucent surface lets whatever lies behind the GL view show through, since the
			// renderer clears each frame to transparent black.
			this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);// Transparent
			this.glView.setDebugEnabled(false);
			this.glView.setOnTouchListener(new TouchListener());
			this.glView.setGameRenderer(new GLRenderer());

			glLayout.removeView(this.glView);
			glLayout.addView(this.glView);
			// Frames are drawn only on request; the update loop calls requestFrame when a redraw
			// is due.
			this.glView.setGameRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

			this.addView(glLayout);
		}

		// Children added later draw on top, so the order is GL view, then progress view, then fade
		// overlay. Removing a view before adding it keeps a repeated add from failing when the
		// view is already a child here.
		if (progressView != null) {
			this.removeView(progressView);
			this.addView(progressView);
		}

		if (this.fadeOverlay == null) {
			this.fadeOverlay = new FadeOverlay(context);
			this.removeView(this.fadeOverlay);
			this.addView(this.fadeOverlay);
		}
	}

	/**
	 * Clears the cached GL handle, then stops and joins the loop so that no update runs while the
	 * scene unloads; the renderer stores a fresh handle on its next callback.
	 */
	public void pause() {
		this.gl = null;

		try {
			this.running = false;
			if (this.updateThread != null) {
				this.updateThread.join();
			}
		} catch (InterruptedException ie) {
			Thread.interrupted();
			Logger.logException(ie);
		}
		this.updateThread = null;

		synchronized (this.lock) {
			if (this.fadeOverlay != null) {
				this.fadeOverlay.startBlink();
			}
			if (this.sceneManager != null) {
				this.sceneManager.unload(this.getContext());
			}
		}

		// The GL view is paused last, after the scene has been unloaded.
		if (BaseActivity.isReady() && this.glView != null) {
			this.glView.pauseView();
		}
	}

	/**
	 * The update thread starts before the GL view resumes and the scene loads; the touch state is
	 * reset so input starts fresh.
	 */
	public void resume() {
		this.gl = null;

		this.running = true;
		if (this.updateThread == null) {
			this.updateThread = new Thread(this.updateLoop, "update");
			this.updateThread.start();
		} else if (this.updateThread.getState() == Thread.State.TERMINATED) {
			this.updateThread.start();
		}

		if (this.glView != null) {
			this.glView.resumeView();
		}
		synchronized (this.lock) {
			if (this.touchTracker != null) {
				this.touchTracker.reset();
			}
			if (this.sceneManager != null) {
				this.sceneManager.load(this.getContext());
			}
			if (this.fadeOverlay != null) {
				this.fadeOverlay.refresh();
			}
		}
	}

	// 他スレッドにて実行
	private Runnable updateLoop = new UpdateLoop(this);

	/**
	 * Runs on the GL thread; onDrawFrame and onSurfaceChanged store the GL handle that the update
	 * loop passes to texture processing.
	 */
	class GLRenderer implements GLSurfaceView.Renderer {

		@Override
		public void onDrawFrame(GL10 gl) {
			GameLayout.this.gl = gl;

			// Clears colour and depth to transparent black, then draws the scene under the lock; a
			// pending screenshot request is served from this same frame's pixels.
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			synchronized (GameLayout.this.lock) {
				if (GameLayout.this.sceneManager != null) {
					// 各自のscn描画
					GameLayout.this.sceneManager.draw(gl);

					// スクリーンショット
					if (ScreenShot.isCaptured()) {
						ScreenShot.captureScreen(GameLayout.this.getContext(),
								gl);
					}
				}
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			GameLayout.this.gl = gl;

			GameDisplay disp = GameDisplay.getInstance();

			// The display mapping is refitted to the real surface size w by h, then the viewport
			// and the four black borders are rebuilt from it.
			int nw = BaseActivity.getScreenWidth();
			int nh = BaseActivity.getScreenHeight();
			disp.init(w, h, nw, nh);

			float ratio = disp.getScale();
			float offset_x = disp.getOffsetX();
			float offset_y = disp.getOffsetY();

			TextureManager.getInstance().setupViewport(gl, nw, nh, w, h, ratio,
					offset_x, offset_y);
			GameLayout.this.sceneManager.buildBorders(nw, nh);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Textures are paused on a new surface, and surfaceReady makes the update loop process
			// pending textures before game updates resume.
			TextureManager.getInstance().pause();
			GameLayout.this.surfaceReady = true;
		}
	}

	class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean result = false;

			// Touches are consumed only while the layout is running and the tracker exists;
			// otherwise returning false leaves the event unconsumed.
			if (GameLayout.this.running) {
				synchronized (GameLayout.this.lock) {
					if (GameLayout.this.touchTracker != null) {
						result = GameLayout.this.touchTracker.handleTouch(view,
								event);
					}
				}
			}
			return result;
		}
	}

}
