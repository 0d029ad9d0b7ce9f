package jp.belranex.LIB.CORE;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL surface: the GLSurfaceView calls that GameLayout and UpdateLoop make.
 */
public class MyGLSurfaceView extends GLSurfaceView {

	public MyGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Turns on GL error checking and call logging; must run before setGameRenderer.
	 */
	public void setDebugEnabled(boolean enabled) {
		setDebugFlags(enabled ? (DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS) : 0);
	}

	/**
	 * An RGBA 8888 config with alpha, so the translucent holder format shows through.
	 */
	public void setGameRenderer(Renderer renderer) {
		// Red, green, blue and alpha of 8 bits each, a 16-bit depth buffer and no stencil.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(renderer);
	}

	public void setGameRenderMode(int mode) {
		setRenderMode(mode);
	}

	/**
	 * These forward GLSurfaceView's onPause and onResume, which stop and restart its GL thread.
	 */
	public void pauseView() {
		onPause();
	}

	public void resumeView() {
		onResume();
	}

	public void requestFrame() {
		requestRender();
	}
}
