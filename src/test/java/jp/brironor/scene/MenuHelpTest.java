/*
 * Drives the running game from its first screen to the menu and then to help. It checks the status
 * labels, the start sound and the first help page. It then scrolls a HelpScene built on its own
 * with synthetic held touches, to check where the scrolling stops at both ends.
 */
package jp.brironor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.GameHost;
import host.HostMedia;

import java.util.Arrays;

import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuHelpTest extends NewGame {

	@Test
	public void menuShowsTheLevelRowGoldAndRateAndItsHelpButtonLeadsOn() {
		data.level = 2;
		data.gold = 345;
		for (int type = 1; type <= 9; ++type) {
			// Nine monster types caught, one each, out of 45 give the 20% in the rate label.
			data.monsterCaught[type] = 1;
		}
		// This tap on the first screen is what leads to MenuScene here.
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		// level.csv row 2: HP 140, per-hero attack 40 33 32 45 (mean 37), speed 8 10 9 7 (mean 8); 9 of 45 caught
		assertTrue(Driver.until(host, () -> host.labels().containsAll(Arrays.asList("LV:2 HP:140 攻击力:37 速度:8", "所持金:345G", "收集率:20%"))));
		// Sounds started so far are drained, so heard only sees those that start after the next
		// tap.
		HostMedia.takeStarted();
		host.tap(540, 100);
		assertTrue(host.waitForScene("HelpScene", 10000));
		assertTrue(Driver.heard(host, "button_start"));
		assertTrue(Driver.until(host, () -> host.shows("help/help00.png")));
	}

	@Test
	public void helpScrollStopsAtTheBottomAndAtTheTop() {
		HelpScene help = new HelpScene();
		RenderList rl = new RenderList();
		help.onDraw(null, rl);
		Entity first = (Entity) GameHost.get(help, "helpPage0");
		Entity last = (Entity) GameHost.get(help, "helpPage3");
		long time = 0;
		// drag up far past the end, then down past the top; each drag is one held touch
		for (int drag = 0; drag < 2; ++drag) {
			for (int pass = 0; pass < 8; ++pass) {
				for (int f = 0; f < 10; ++f) {
					// The touch count grows by one each frame while the finger is held, and y
					// moves 80 px a frame: up for the first drag, down for the second.
					help.setTouch(f + 1, 320, 0 == drag ? 900 - f * 80 : 100 + f * 80);
					help.onUpdate(null, rl, time += 33);
				}
				// A lifted touch ends each drag before the next pass.
				help.setTouch(0, 320, 500);
				help.onUpdate(null, rl, time += 33);
			}
			if (0 == drag) {
				// 960 - 3698: the last page (626 tall) ends at the screen's bottom
				assertEquals(-2738, (int) first.getY());
				assertEquals(960 - 626, (int) last.getY());
			}
		}
		// At the top the first page is back at 0, and the last page keeps its 3072 gap: -2738 +
		// 3072 = 334 = 960 - 626.
		assertEquals(0, (int) first.getY());
		assertEquals(3072, (int) last.getY());
		help.onReset();
	}
}
