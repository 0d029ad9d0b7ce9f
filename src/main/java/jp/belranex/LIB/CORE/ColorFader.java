/*
 * Drives a single alpha ramp between 0 and 1 over wall-clock time, together with a fade color.
 * setState picks the direction and color from a state code and restarts the ramp, and update,
 * called repeatedly, recomputes alpha by linear interpolation. Once the ramp has held its target
 * for more than ten updates, the fade ends and the callback fires once. The state then returns to
 * -1, so the same state can be started again.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Color;

public class ColorFader {
	private int color = Color.BLACK;

	private int state = -1;

	private float fromAlpha = 0;
	private float toAlpha = 0;
	private float alpha = 0;

	private FadeCallback callback = null;

	private boolean running = false;

	private long startTime = 0;
	private long duration = 0;

	private int frames = 0;

	public ColorFader(int firstState) {
		setState(firstState, null, 0);
	}

	private void start(FadeCallback call, float from, float to, float time) {
		startTime = System.currentTimeMillis();
		duration = (long) time;
		fromAlpha = from;
		toAlpha = to;
		running = true;
		this.callback = call;
		frames = 0;
	}

	private void end() {
		running = false;
		state = -1;
		if (null != callback) {
			callback.onFadeEnd();
			callback = null;
		}
	}

	public int getColor() {
		return color;
	}

	/**
	 * States 1 to 3 fade in and states 4 to 6 fade out: 1 and 4 use black, 2 and 5 use white, and
	 * 3 and 6 keep the current color. Any other code jumps to alpha 0 with no duration. The method
	 * returns false and changes nothing when the fader is already in that state.
	 */
	public boolean setState(int setState, FadeCallback call, int time) {
		boolean result = false;
		if (state != setState) {
			result = true;
			state = setState;
			float from = 0;
			float to = 1;
			switch (state) {
			case 1: {
				from = 0;
				to = 1;
				color = Color.BLACK;
			}
				break;
			case 2: {
				from = 0;
				to = 1;
				color = Color.WHITE;
			}
				break;
			case 3: {
				from = 0;
				to = 1;
			}
				break;
			case 4: {
				to = 0;
				from = 1;
				color = Color.BLACK;
			}
				break;
			case 5: {
				to = 0;
				from = 1;
				color = Color.WHITE;
			}
				break;
			case 6: {
				to = 0;
				from = 1;
			}
				break;
			default:
				to = 0;
				time = 0;
				break;
			}
			start(call, from, to, time);
		}

		return result;
	}

	public void stop() {
		end();
	}

	public float getAlpha() {
		return alpha;
	}

	public void update() {
		if (running) {
			long now = System.currentTimeMillis();
			float e = 0;
			alpha = 0;
			if (0 != this.duration) {
				// Example: fading from 1 to 0 over 2000 ms, 500 ms in gives e = 0.25 and alpha
				// 0.75.
				e = (now - this.startTime) * 1.0f / this.duration;
				if (e < 0) {
					e = 0;
				}
				if (1 < e) {
					e = 1;
				}
				this.alpha = this.toAlpha * e
						+ (this.fromAlpha * (1.0f - e));
			} else {
				e = 1;
				this.alpha = this.toAlpha;
			}
			// Finish a few frames after the target alpha is reached
			if (1 <= e) {
				if (10 < ++frames) {
					end();
				}
			}
		}
	}
}
