/*
 * Full-screen view whose image child shows the combined result of three ColorFaders: an overlay
 * fade, an enter fade and a blink fade. Callers switch the overlay and enter fades through
 * setOverlayState and setEnterState. Construction, startBlink and refresh each set blinkPending;
 * updateColor then holds the blink fade at opaque black until TextureManager reports idle, and
 * fades it out over 2000 ms after that. updateColor advances all three faders, blends them and
 * posts a ColorUpdater only when the result changed.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.data.TextureManager;

public class FadeOverlay extends FrameLayout {
	ImageView imageView = null;
	/**
	 * alpha and color hold the last posted blend for ColorUpdater. A blend never yields -1 or
	 * Color.WHITE, because blended alpha is clamped to 0..1 and the blended color has no alpha
	 * byte, so resetting to these values forces the next post.
	 */
	float alpha = -1;
	int color = 0;
	private ColorFader overlayFade = null;
	private ColorFader enterFade = null;
	private ColorFader blinkFade = null;
	private boolean blinkPending = false;

	public FadeOverlay(Context context) {
		super(context);

		setBackgroundColor(0);
		setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		imageView = new ImageView(context);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setBackgroundColor(0);
		addView(imageView);

		// All three faders start with zero duration: on the first update the overlay reaches alpha
		// 0, and the enter and blink faders reach opaque black.
		overlayFade = new ColorFader(4);
		enterFade = new ColorFader(1);
		blinkFade = new ColorFader(1);
		alpha = -1;
		color = Color.WHITE;
		blinkPending = true;
	}

	public void stopOverlay() {
		if (null != overlayFade) {
			overlayFade.stop();
		}
	}

	public boolean setOverlayState(int setState, FadeCallback call, int time) {
		boolean result = false;
		if (null != overlayFade) {
			result = overlayFade.setState(setState, call, time);
		}
		return result;
	}

	public void startBlink() {
		if (BaseActivity.isReady()) {
			if (null != blinkFade) {
				alpha = -1;
				color = Color.WHITE;
				blinkFade.setState(1, null, 0);
				blinkPending = true;
			}
		}
	}

	public boolean setEnterState(int setState, FadeCallback call, int time) {
		boolean result = false;
		if (null != enterFade) {
			result = enterFade.setState(setState, call, time);
		}
		return result;
	}

	public void refresh() {
		if (BaseActivity.isReady()) {
			alpha = -1;
			color = Color.WHITE;
			blinkPending = true;
		}
	}

	// Blends the three faders into one color and posts it to the UI thread when it changed
	public void updateColor() {
		float da = 0;
		int dr = 0;
		int dg = 0;
		int db = 0;
		int dc = 0;
		float a = 0;
		int c = 0;
		int count = 0;

		// While textures load, the blink fade is kept at state 1. setState does nothing if the
		// fade is already there, and restarts it once a finished fade has left the state at -1.
		if (blinkPending) {
			TextureManager tm = TextureManager.getInstance();
			boolean ready = tm.isIdle();
			if (ready) {
				blinkPending = false;
				this.blinkFade.setState(4, null, 2000);
			} else {
				this.blinkFade.setState(1, null, 0);
			}
		}

		if (null != overlayFade) {
			overlayFade.update();
			a = overlayFade.getAlpha();
			c = overlayFade.getColor();
			// Each channel is weighted by its fader's alpha and summed, and so is alpha. Example:
			// a black overlay at 0.5 plus a white blink at 0.25 gives red 0 + 63 = 63 and alpha
			// 0.75.
			dr += (int) (((c >> 16) & 0x000000ff) * a);
			dg += (int) (((c >> 8) & 0x000000ff) * a);
			db += (int) ((c & 0x000000ff) * a);
			da += a;
		}
		if (null != enterFade) {
			enterFade.update();
			a = enterFade.getAlpha();
			c = enterFade.getColor();
			dr += (int) (((c >> 16) & 0x000000ff) * a);
			dg += (int) (((c >> 8) & 0x000000ff) * a);
			db += (int) ((c & 0x000000ff) * a);
			da += a;
		}
		if (null != blinkFade) {
			blinkFade.update();
			a = blinkFade.getAlpha();
			c = blinkFade.getColor();
			da += a;
			dr += (int) (((c >> 16) & 0x000000ff) * a);
			dg += (int) (((c >> 8) & 0x000000ff) * a);
			db += (int) ((c & 0x000000ff) * a);
		}

		if (da < 0) {
			da = 0;
		}
		if (1 < da) {
			da = 1;
		}

		// Alpha is compared to three decimals, so very small changes do not post.
		if ((int) (this.alpha * 1000) != (int) (da * 1000)) {
			alpha = da;
			count++;
		}
		dc = (Math.min(dr, 255) << 16) | (Math.min(dg, 255) << 8) | Math.min(db, 255);
		if (this.color != dc) {
			this.color = dc;
			count++;
		}
		if (0 != count) {
			new Handler(getContext().getMainLooper())
					.post(new ColorUpdater(this));
		}
	}
}
