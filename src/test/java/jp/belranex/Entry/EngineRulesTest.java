/*
 * Exercises engine rules in isolation. It covers the letterbox mapping, the ColorFader's fade and
 * callback, the TouchTracker's three pointer slots, the SoundManager's teardown, and the
 * SceneManager's states as a scene comes in and is swapped. That last test also shows that a
 * pending texture upload holds the manager in LOADING until processPending runs.
 */
package jp.belranex.Entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import device.StubGL;
import host.GameHost;
import jp.belranex.LIB.CORE.ColorFader;
import jp.belranex.LIB.CORE.FadeOverlay;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.TouchTracker;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;
import jp.belranex.sound.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	/**
	 * The expected RuntimeException has to come from the last line, a fresh GameDisplay used
	 * before init. A failed assertion is an Error, not a RuntimeException, so it still fails the
	 * test.
	 */
	@Test(expected = RuntimeException.class)
	public void letterboxMapsBothWaysAndRefusesUseBeforeInit() {
		GameDisplay.create();
		GameDisplay d = GameDisplay.getInstance();
		// Scale is min(720/320, 1280/480) = 2.25; the game is then 1080 px tall, and the 200 px
		// left over splits into a bar of 100 above and below.
		d.init(720, 1280, 320, 480); // taller than the game: bars above and below
		assertEquals(2.25f, d.getScale(), 1e-4);
		assertEquals(0f, d.getOffsetX(), 1e-4);
		assertEquals(100f, d.getOffsetY(), 1e-4);
		assertEquals(100f + 480 * 2.25f, d.toScreenY(480), 1e-3);
		assertEquals(160f, d.toGameX(d.toScreenX(160)), 1e-3);
		// Scale is min(1000/640, 960/960) = 1; 360 px are left across, so offsetX is 180 and
		// screen x 180 is game x 0.
		d.init(1000, 960, 640, 960); // wider: bars left and right
		assertEquals(1f, d.getScale(), 1e-4);
		assertEquals(180f, d.getOffsetX(), 1e-4);
		assertEquals(0f, d.toGameX(180), 1e-4);
		GameDisplay.create();
		GameDisplay.getInstance().toGameX(0);
	}

	@Test
	public void colorFaderFadesAndCallsBackOnceAfterTenSettledFrames() {
		int[] calls = { 0 };
		ColorFader f = new ColorFader(9);
		f.update();
		assertEquals(0f, f.getAlpha(), 0);
		// Setting a state starts the fade; asking for the same state while it runs is refused.
		assertTrue(f.setState(1, () -> calls[0]++, 0));
		assertFalse(f.setState(1, null, 0)); // same state again: ignored
		for (int i = 0; i < 10; i++) {
			f.update();
		}
		assertEquals(1f, f.getAlpha(), 0);
		// After ten updates the alpha is full but the callback has not run yet; it runs on the
		// next update and only once.
		assertEquals(0, calls[0]);
		f.update();
		assertEquals(1, calls[0]);
		f.update();
		assertEquals(1, calls[0]);
		assertTrue(f.setState(1, null, 0)); // ended: the state was cleared
		f.setState(4, null, 100000); // a long fade out starts from full
		f.update();
		assertTrue(f.getAlpha() > 0.99f);
	}

	private static MotionEvent event(int action, int... idsAndXY) {
		// Arguments come in triples of pointer id, x and y, one per pointer.
		int n = idsAndXY.length / 3;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = idsAndXY[i * 3];
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = idsAndXY[i * 3 + 1];
			pc[i].y = idsAndXY[i * 3 + 2];
		}
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchTrackerFillsThreeSlotsAndCountsHeldFrames() throws Exception {
		GameDisplay.create();
		GameDisplay.getInstance().init(1280, 2120, 640, 960); // scale 2, 100 px bar on top
		TouchTracker t = new TouchTracker();
		Context c = RuntimeEnvironment.getApplication();
		android.view.View v = new android.view.View(c);
		// The private slot array is read once by reflection; later touches change the same array,
		// so it can be checked after each event.
		Field f = TouchTracker.class.getDeclaredField("pointId");
		f.setAccessible(true);
		int[] slots = (int[]) f.get(t);

		assertTrue(t.handleTouch(v, event(MotionEvent.ACTION_DOWN, 5, 100, 300)));
		// The touch at screen 100, 300 maps to game x 100/2 = 50 and y (300 - 100)/2 = 100.
		assertEquals(50, t.getX());
		assertEquals(100, t.getY());
		// The pointer's index goes in the action's bits from 8 up, so this is a second finger
		// going down at index 1.
		int down1 = MotionEvent.ACTION_POINTER_DOWN | (1 << 8);
		t.handleTouch(v, event(down1, 5, 100, 300, 7, 10, 10));
		t.handleTouch(v, event(MotionEvent.ACTION_POINTER_DOWN | (2 << 8), 5, 0, 0, 7, 0, 0, 8, 0, 0));
		t.handleTouch(v, event(MotionEvent.ACTION_POINTER_DOWN | (3 << 8), 5, 0, 0, 7, 0, 0, 8, 0, 0, 9, 0, 0));
		assertEquals("[5, 7, 8]", java.util.Arrays.toString(slots)); // a fourth pointer is ignored
		t.nextFrame();
		t.nextFrame();
		assertEquals(2, t.getFrameCount());
		t.handleTouch(v, event(MotionEvent.ACTION_POINTER_UP | (1 << 8), 5, 0, 0, 7, 0, 0));
		// Lifting pointer 7 frees its slot as -1, and the others keep their places.
		assertEquals("[5, -1, 8]", java.util.Arrays.toString(slots));
		t.nextFrame();
		assertEquals(0, t.getFrameCount()); // any up ends the touch
		t.handleTouch(v, event(MotionEvent.ACTION_MOVE, 9, 0, 0)); // unknown mover takes the free slot
		assertEquals("[5, 9, 8]", java.util.Arrays.toString(slots));
		t.nextFrame();
		assertEquals(1, t.getFrameCount());
	}

	@Test
	public void destroyReleasesTheSoundPool() {
		SoundManager.init();
		SoundManager pool = SoundManager.getInstance();
		SoundManager.destroy();
		// GameHost.get reads a private field by name, here showing the pool was dropped.
		assertNull(GameHost.get(pool, "soundPool"));
		assertNull(SoundManager.getInstance());
	}

	/**
	 * Records each callback in order so the tests can check the sequence. leadTo sets parent,
	 * which the scene test uses to ask for the next scene.
	 */
	static class Scene extends SceneNode {
		final ArrayList<String> calls = new ArrayList<String>();
		final String tag;
		long time;

		Scene(String tag) {
			this.tag = tag;
		}

		void leadTo(SceneNode next) {
			parent = next;
		}

		@Override
		public void onUpdate(FadeOverlay fade, RenderList rl, long time) {
			this.time = time;
		}

		@Override
		public void onDraw(FadeOverlay fade, RenderList rl) {
			calls.add("draw");
			// Loading a glyph each draw leaves an upload pending, which keeps the manager in
			// LOADING until the GL thread has taken it.
			TextureManager.getInstance().loadText(tag, tag, new Paint()); // waits for upload
		}

		@Override
		public void onReset() {
			calls.add("reset");
		}

		@Override
		public void onUnload(Context ctx) {
			calls.add("unload");
		}

		@Override
		public void onLoad(Context ctx) {
			calls.add("load");
		}
	}

	@Test
	public void sceneManagerCoversSwapsWaitsForTexturesAndUncovers() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		TextureManager.initialize();
		TextureManager tm = TextureManager.getInstance();
		MyGLSurfaceView view = new MyGLSurfaceView(c);
		// The renderer does nothing; the view is only the queue that processPending hands the
		// upload to.
		view.setGameRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int w, int h) {
			}

			public void onDrawFrame(GL10 gl) {
			}
		});
		view.resumeView();
		GL10 gl = StubGL.create();
		FadeOverlay fader = new FadeOverlay(c);
		Scene root = new Scene("root");
		Scene next = new Scene("next");
		SceneManager sm = new SceneManager(root);
		sm.buildBorders(640, 960);

		sm.advance(c, fader); // the first scene comes in under a zero-length cover
		assertEquals(SceneManager.RECV_COVERED, sm.state);
		// Drawing while covered moves to SET_RUN_SCENE; the next advance draws and loads the root.
		sm.draw(gl);
		assertEquals(SceneManager.SET_RUN_SCENE, sm.state);
		sm.advance(c, fader);
		assertEquals(SceneManager.LOADING, sm.state);
		assertEquals("[draw, load]", root.calls.toString());
		sm.advance(c, fader);
		assertEquals(SceneManager.LOADING, sm.state); // the root's glyph waits for the GL thread
		// Once the glyph's upload has gone to the view, the texture manager is idle and the next
		// advance starts the fade-in.
		tm.processPending(c, gl, view);
		sm.advance(c, fader);
		assertEquals(SceneManager.FADE_IN, sm.state);
		assertTrue(sm.isBusy());
		sm.update(fader, 16, 0, 0, 0);
		sm.advance(c, fader);
		assertEquals(SceneManager.ADVANCE, sm.state);
		sm.update(fader, 16, 0, 0, 0);
		sm.update(fader, 16, 0, 0, 0);
		// The 16 ms update made during FADE_IN is not in the scene's time; only the two in ADVANCE
		// are.
		assertEquals(32, root.time); // the scene's clock runs at the frames' pace

		root.leadTo(next); // the scene asks for the next one
		sm.update(fader, 16, 0, 0, 0);
		sm.advance(c, fader);
		assertEquals(SceneManager.FADE_OUT, sm.state);
		for (int i = 0; i < 11; i++) {
			fader.updateColor();
		}
		assertEquals(SceneManager.FADE_OUT, sm.state); // the 300 ms cover has not ended
		// Counting fader updates alone cannot end the cover, since its 300 ms are measured in real
		// time, so the test sleeps past them.
		Thread.sleep(320);
		for (int i = 0; i < 11; i++) {
			fader.updateColor();
		}
		assertEquals(SceneManager.RECV_COVERED, sm.state); // LoadCallbackImpl saw the cover end
		sm.draw(gl);
		sm.advance(c, fader);
		// On the swap the old scene is unloaded and then reset, while the new one is drawn and
		// loaded.
		assertEquals("[draw, load, unload, reset]", root.calls.toString());
		assertEquals("[draw, load]", next.calls.toString());
	}
}
