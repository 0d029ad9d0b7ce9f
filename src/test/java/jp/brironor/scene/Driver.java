package jp.brironor.scene;

import host.GameHost;
import host.HostMedia;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;
import jp.galvilin.ui.Label;

/**
 * Runs one scene as SceneManager joins it (onDraw, onUnload with the game, then setPosition and
 * onUpdate each frame with the touch count and the time since it came in), beside a started game
 * whose threads upload the textures and run what is posted to the main thread.
 */
final class Driver {
	final GameHost host;
	final SceneNode scene;
	final RenderList rl = new RenderList();
	long time = 0;

	Driver(GameHost host, SceneNode scene) {
		this.host = host;
		this.scene = scene;
		scene.onDraw(null, rl);
		scene.onUnload(host.game);
	}

	/** One update; touch counts the frames a finger has been down, 0 once lifted. */
	Driver frame(int touch, int x, int y) {
		while (!TextureManager.getInstance().isIdle()) {
			host.waitMs(20);
		}
		scene.setPosition(touch, x, y);
		scene.onUpdate(null, rl, time += 33);
		return this;
	}

	Driver frames(int n) {
		for (int i = 0; i < n; ++i) {
			frame(0, 0, 0);
		}
		return this;
	}

	/** Presses for two frames, lifts, and lets the result settle for a few frames. */
	Driver tap(int x, int y) {
		frame(1, x, y).frame(2, x, y).frame(0, x, y);
		host.idle();
		return frames(3);
	}

	/** True if a visible, not transparent sprite of the scene has this texture name. */
	boolean shows(String name) {
		android.util.SparseArray<?> all = (android.util.SparseArray<?>) GameHost.get(rl, "entities");
		for (int i = 0; i < all.size(); ++i) {
			jp.belranex.data.Entity e = (jp.belranex.data.Entity) all.valueAt(i);
			if (e.isVisible() && 1 < e.getAlpha() && name.equals(e.getName())) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the scene's labels, and of those of a popup it holds. */
	java.util.List<String> labels() {
		java.util.List<String> out = new java.util.ArrayList<String>();
		collect(scene, out, 0);
		return out;
	}

	private static void collect(Object o, java.util.List<String> out, int depth) {
		for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object v;
			try {
				v = f.get(o);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			Object[] all = v instanceof Label[] ? (Label[]) v : new Object[] { v };
			for (Object l : all) {
				if (l instanceof Label) {
					Object text = GameHost.get(GameHost.get(l, "view"), "text");
					if (null != text) {
						out.add((String) text);
					}
				} else if (l instanceof jp.galvilin.ui.StageSelectPopup && 0 == depth) {
					collect(l, out, 1);
				}
			}
		}
	}

	/** Lets the game run until the condition holds, for up to 5 s; tells whether it held. */
	static boolean until(GameHost host, java.util.function.BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); host.waitMs(20)) {
			if (end < System.currentTimeMillis()) {
				return false;
			}
		}
		return true;
	}

	/** Lets the game run until the named sound has started, for up to 5 s. */
	static boolean heard(GameHost host, String sound) {
		java.util.List<String> started = new java.util.ArrayList<String>();
		return until(host, () -> started.addAll(HostMedia.takeStarted()) | started.contains(sound));
	}

	void leave() {
		scene.onLoad(host.game);
		scene.onReset();
	}
}
