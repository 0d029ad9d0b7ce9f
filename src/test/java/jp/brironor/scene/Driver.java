package jp.brironor.scene;

import host.GameHost;
import host.HostMedia;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

/**
 * Runs one scene as SceneManager joins it (onDraw, onLoad with the game, then setTouch and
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
		// As SceneManager does, onDraw comes before onLoad, and it is given no GL.
		scene.onDraw(null, rl);
		scene.onLoad(host.game);
	}

	/** One update; touch counts the frames a finger has been down, 0 once lifted. */
	Driver frame(int touch, int x, int y) {
		// The game's threads do the uploads. Waiting for them means each update sees the textures
		// the scene has asked for.
		while (!TextureManager.getInstance().isIdle()) {
			host.waitMs(20);
		}
		scene.setTouch(touch, x, y);
		// Each frame adds 33 ms, about 30 frames a second.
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
		// The touch count goes 1, 2, then 0 when the finger lifts.
		frame(1, x, y).frame(2, x, y).frame(0, x, y);
		// Work the tap posted to the main thread, such as a dialog or a toast, runs before the
		// settling frames.
		host.idle();
		return frames(3);
	}

	/** True if a visible, not transparent sprite of the scene has this texture name. */
	boolean shows(String name) {
		for (jp.belranex.data.Entity e : GameHost.spritesOf(rl)) {
			if (name.equals(e.getName())) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the scene's labels, and of those of a widget it holds. */
	java.util.List<String> labels() {
		return GameHost.labelsOf(scene);
	}

	/** Lets the game run until the condition holds, for up to 5 s; tells whether it held. */
	static boolean until(GameHost host, java.util.function.BooleanSupplier condition) {
		// The condition is polled every 20 ms while the game runs.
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
		// onUnload comes before onReset, the reverse of the order the constructor loads in.
		scene.onUnload(host.game);
		scene.onReset();
	}
}
