/*
 * Starts the game through GameHost under Robolectric as the launcher would. It checks the title
 * screen and the sounds it starts, the move to the menu, and the ad views that each scene turns on
 * through __Game.configure.
 */
package com.appris.monsterpinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import host.GameHost;
import host.HostMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game started from __Game as the manifest launches it. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private GameHost host;

	@After
	public void stop() {
		// Each test starts its own host, and this stops it afterwards.
		host.stop();
	}

	@Test
	public void titleComesInAndItsButtonLeadsToTheMenu() {
		host = GameHost.start();
		assertTrue(host.shows("title/bg_start.jpg"));
		assertTrue(host.shows("title/btn_shutugeki.png"));
		assertTrue(HostMedia.takeStarted().contains("home_stage"));

		// A tap away from the start button leaves the title in place.
		host.tap(100, 500);
		host.waitMs(500);
		assertEquals("TitleScene", host.sceneName());

		// This is the title's start button, at the bottom centre of the 640 x 960 game.
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		assertTrue(HostMedia.takeStarted().contains("button_start"));
	}

	@Test
	public void eachSceneShowsTheAdViewsItAsksFor() {
		host = GameHost.start();
		host.waitMs(300);
		for (String ad : new String[] { "banner", "popup", "overlay", "icons" }) {
			// The title asks for no ad view, so all four stay gone.
			assertEquals(ad, View.GONE, ((View) GameHost.get(host.game, ad)).getVisibility());
		}

		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		host.waitMs(300);
		// The menu asks for the banner and the icon row with its top at game y 820.
		assertEquals(View.VISIBLE, ((View) GameHost.get(host.game, "banner")).getVisibility());
		View icons = (View) GameHost.get(host.game, "icons");
		assertEquals(View.VISIBLE, icons.getVisibility());
		assertEquals(View.GONE, ((View) GameHost.get(host.game, "popup")).getVisibility());
		int[] at = new int[2];
		((android.view.ViewGroup) GameHost.get(icons, "row")).getChildAt(1).getLocationOnScreen(at);
		// The middle icon's top must land at the screen y that game y 820 maps to. The tolerance
		// of 1 allows for the int casts in __Game's layout.
		assertEquals((int) jp.belranex.Entry.GameDisplay.getInstance().toScreenY(820), at[1], 1);
	}
}
