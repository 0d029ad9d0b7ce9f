// Stand-in for the GPU's GL thread (a device) under Robolectric: a shadow of GLSurfaceView that
// keeps the renderer and plays the GL thread on the calling thread. When the view is resumed or
// first asked for a frame it creates the surface (onSurfaceCreated and onSurfaceChanged once, with
// a StubGL and the display's size); queued events run at once while a surface exists; requestRender
// runs them and onDrawFrame.
// Registered for every Robolectric run by shadows= in src/test/resources/robolectric.properties.
package device;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLDevice extends ShadowSurfaceView {
	@RealObject
	private GLSurfaceView realView;

	private GLSurfaceView.Renderer renderer;
	private final GL10 gl = StubGL.create();
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private boolean created = false;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int mode) {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
		if (isCreated()) {
			runEvents();
		}
	}

	@Implementation
	protected void requestRender() {
		if (surface()) {
			runEvents();
			renderer.onDrawFrame(gl);
		}
	}

	@Implementation
	protected void onResume() {
		if (surface()) {
			runEvents();
		}
	}

	/** The surface goes with the pause; the next resume creates a new one. */
	@Implementation
	protected synchronized void onPause() {
		created = false;
	}

	private synchronized boolean isCreated() {
		return created;
	}

	private synchronized boolean surface() {
		if (null == renderer) {
			return false;
		}
		if (!created) {
			created = true;
			DisplayMetrics dm = realView.getResources().getDisplayMetrics();
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, dm.widthPixels, dm.heightPixels);
		}
		return true;
	}

	private void runEvents() {
		Runnable r;
		while (null != (r = events.poll())) {
			r.run();
		}
	}
}
