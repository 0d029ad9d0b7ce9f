/*
 * Host side of the game under Robolectric, shared by the launcher and the tests: starts __Game the
 * way the manifest does, plays the player's part (touches in game coordinates, waiting while the
 * main looper runs what the update thread posts) and reads what the screen shows from the scene's
 * RenderList, its labels, the dialogs and toasts. It stands in for the device and the person.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.appris.monsterpinball.__Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameLayout;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.galvilin.ui.Label;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameHost {
	public final ActivityController<__Game> controller;
	public final __Game game;
	private final GameLayout layout;
	private long downTime = 0;

	private GameHost() {
		HostMedia.install(RuntimeEnvironment.getApplication());
		HostMediaStore.install();
		controller = Robolectric.buildActivity(__Game.class).setup();
		game = controller.get();
		layout = (GameLayout) get(game, "gameLayout");
	}

	/** Starts the game and waits until the title has come in. */
	public static GameHost start() {
		GameHost host = new GameHost();
		host.waitForScene("TitleScene", 20000);
		return host;
	}

	public void stop() {
		controller.pause().stop().destroy();
	}

	/** Runs the game for ms real milliseconds, idling the main looper as a device would. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the named scene runs with its fade-in done; false on time-out. */
	public boolean waitForScene(String simpleName, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (simpleName.equals(sceneName()) && settled()) {
				waitMs(100);
				return true;
			}
			waitMs(20);
		}
		return false;
	}

	public SceneNode scene() {
		synchronized (lock()) {
			return (SceneNode) get(manager(), "nextScene");
		}
	}

	public String sceneName() {
		SceneNode s = scene();
		return null == s ? "" : s.getClass().getSimpleName();
	}

	/** True while no scene change is under way. */
	public boolean settled() {
		return -1 == (Integer) get(manager(), "state") && null == get(manager(), "pendingScene");
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(150);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(150);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		waitMs(60);
		for (int i = 1; i <= 8; ++i) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			waitMs(60);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(150);
	}

	/** One touch event at game coordinates, sent to the GL view as the device would. */
	public void touch(int action, int x, int y) {
		GameDisplay d = GameDisplay.getInstance();
		long now = SystemClock.uptimeMillis();
		if (MotionEvent.ACTION_DOWN == action) {
			downTime = now;
		}
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, d.toScreenX(x), d.toScreenY(y), 0);
		((View) get(layout, "glView")).dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** The sprites that the current scene draws: visible, not transparent, by texture name. */
	public List<Entity> sprites() {
		synchronized (lock()) {
			return spritesOf((RenderList) get(manager(), "currentScene"));
		}
	}

	/** The sprites of a render list that show: visible, not transparent, with a texture name. */
	public static List<Entity> spritesOf(RenderList rl) {
		List<Entity> out = new ArrayList<Entity>();
		SparseArray<?> entities = null == rl ? null : (SparseArray<?>) get(rl, "entities");
		for (int i = 0; null != entities && i < entities.size(); ++i) {
			Entity e = (Entity) entities.valueAt(i);
			if (e.isVisible() && 0 < e.getAlpha() && null != e.getName() && !e.getName().isEmpty()) {
				out.add(e);
			}
		}
		return out;
	}

	/** True if a sprite with this texture name is on screen. */
	public boolean shows(String name) {
		for (Entity e : sprites()) {
			if (name.equals(e.getName())) {
				return true;
			}
		}
		return false;
	}

	/** The text of every Label that the current scene (and an object it holds) shows. */
	public List<String> labels() {
		return labelsOf(scene());
	}

	/** The text of every Label that a scene, or a widget it holds, shows. */
	public static List<String> labelsOf(Object scene) {
		List<String> out = new ArrayList<String>();
		collectLabels(scene, out, 0);
		return out;
	}

	private static void collectLabels(Object o, List<String> out, int depth) {
		if (null == o || 2 < depth) {
			return;
		}
		for (Class<?> c = o.getClass(); null != c && Object.class != c; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				f.setAccessible(true);
				Object v;
				try {
					v = f.get(o);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (v instanceof Label) {
					addLabel((Label) v, out);
				} else if (v instanceof Label[]) {
					for (Label l : (Label[]) v) {
						addLabel(l, out);
					}
				} else if (null != v && v.getClass().getName().startsWith("jp.galvilin")) {
					collectLabels(v, out, depth + 1);
				}
			}
		}
	}

	private static void addLabel(Label l, List<String> out) {
		Object view = null == l ? null : get(l, "view");
		Object text = null == view ? null : get(view, "text");
		if (null != text) {
			out.add((String) text);
		}
	}

	/** The dialog on screen, or null. */
	public AlertDialog dialog() {
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return null != d && d.isShowing() ? d : null;
	}

	public String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses a button of the dialog on screen (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	public void choose(int which) {
		dialog().getButton(which).performClick();
		waitMs(150);
	}

	private Object manager() {
		return get(layout, "sceneManager");
	}

	private Object lock() {
		return get(layout, "lock");
	}

	/** Reads a field of any class in o's hierarchy. */
	public static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); null != c; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
