package com.appris.monsterpinball;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameLayout;
import jp.brironor.scene.BootScene;
import jp.valmedex.view.AdBanner;
import jp.valmedex.view.AdOverlay;
import jp.valmedex.view.AdPopup;
import jp.valmedex.view.IconGrid;

/**
 * The start: a 640 x 960 game from BootScene, with the ad views stacked over the game layout.
 */
public class __Game extends BaseActivity {
	private GameLayout gameLayout = null;
	private AdBanner banner = null;
	private AdPopup popup = null;
	private AdOverlay overlay = null;
	private IconGrid icons = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The game area is 640 x 960 units; the icon offsets in applyLayout are in these units.
		initGame(savedInstanceState, 640, 960, 30, false, true);

		FrameLayout root = new FrameLayout(this);
		gameLayout = new GameLayout(this, null, new BootScene(), null);
		root.addView(gameLayout);

		banner = new AdBanner(this);
		banner.initLayout(this);
		banner.setUrl(getString(R.string.ad_banner_url));
		popup = new AdPopup(this);
		popup.initLayout(this);
		popup.setUrl(getString(R.string.ad_popup_url));
		overlay = new AdOverlay(this, getString(R.string.ad_overlay_url));
		overlay.rebuild(this);
		icons = new IconGrid(this);
		// Children added later draw over earlier ones, so the popup and the overlay cover the
		// banner and the icons.
		root.addView(banner);
		root.addView(icons);
		root.addView(popup);
		root.addView(overlay);
		setContentView(root);
		// Every ad view starts hidden until a scene's configure asks for it.
		applyLayout(false, false, 0, 0, 0, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameLayout.resume();
	}

	@Override
	protected void onPause() {
		// The game stops before the activity's own pause, the reverse of onResume.
		gameLayout.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		gameLayout.release();
		banner.destroy();
		popup.destroy();
		overlay.destroy();
		icons.release();
		SoundManager.getInstance().release();
		super.onDestroy();
	}

	/**
	 * Called by each scene as it comes in, on the update thread: shows the popup and the overlay
	 * when asked, the banner for a non-zero banner mode, and the icon row for a non-zero icon mode
	 * (1 centred, 2 at the right) with its top at game y iconY. With reload, views already shown
	 * load their pages again.
	 */
	public void configure(final boolean showPopup, final boolean showOverlay, final int bannerMode,
			final int iconMode, final int iconY, final boolean reload) {
		// Views may only be changed on the main thread, so the change is posted there.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				applyLayout(showPopup, showOverlay, bannerMode, iconMode, iconY, reload);
			}
		});
	}

	private void applyLayout(boolean showPopup, boolean showOverlay, int bannerMode, int iconMode,
			int iconY, boolean reload) {
		if (null == gameLayout) {
			return;
		}
		show(popup, showPopup, reload);
		show(overlay, showOverlay, reload);
		show(banner, 0 != bannerMode, reload);
		show(icons, 0 != iconMode, false);
		if (0 != iconMode) {
			GameDisplay disp = GameDisplay.getInstance();
			// Three 90-unit icons with two 5-unit gaps leave 360 units of the 640 width: 180 centres
			// the row, 360 puts it at the right edge.
			int left = (int) (disp.getOffsetX() + 180 * iconMode * disp.getScale());
			// The space below the 90-unit row, scaled: for iconY 820 when getScreenHeight is 960,
			// 960 - 820 - 90 = 50 units.
			int bottom = (int) (disp.getOffsetY() + (getScreenHeight() - iconY - 90) * disp.getScale());
			icons.resize(left, bottom);
		}
	}

	private static void show(View view, boolean visible, boolean reload) {
		int vis = visible ? View.VISIBLE : View.GONE;
		// Set only on a change, or again on a shown view when reload asks it to load its page
		// anew.
		if (view.getVisibility() != vis || (visible && reload)) {
			view.setVisibility(vis);
		}
	}
}
