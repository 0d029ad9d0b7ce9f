/*
 * Tests the monster book. A monster that data counts as defeated shows its picture and name and
 * opens a detail popup, while one not defeated opens nothing. The page arrows wrap from the first
 * page to the last and back.
 */
package jp.brironor.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZukanTest extends NewGame {

	@Test
	public void aDefeatedMonsterShowsAndOpensItsDetailOneNotDefeatedDoesNot() {
		data.monsterCaught[1] = 1; // monster type 1 defeated once
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		host.tap(465, 760);
		assertTrue(host.waitForScene("ZukanScreen", 10000));
		host.waitMs(500);
		assertTrue(Driver.until(host, () -> host.shows("monster/monster01.png")));
		assertTrue(Driver.until(host, () -> host.labels().containsAll(java.util.Arrays.asList("史莱姆", "No.1", "???", "1/12", "2"))));
		host.tap(480, 250); // type 2, not defeated
		assertFalse(host.shows("zukan/bg_zukan.png"));
		host.tap(160, 250);
		assertTrue(Driver.until(host, () -> host.shows("zukan/bg_zukan.png")));
		assertTrue(Driver.until(host, () -> host.labels().contains("绿色草原的怪物。弱小但成群出现的怪物")));
		// The same spot is tapped twice: the first tap closes the detail popup, and with no popup
		// open the second tap returns to the menu.
		host.tap(320, 825);
		assertTrue(Driver.until(host, () -> !host.shows("zukan/bg_zukan.png")));
		host.tap(320, 825);
		assertTrue(host.waitForScene("MenuScene", 10000));
	}

	@Test
	public void pagesWrapAtBothEnds() {
		ZukanScreen zukan = new ZukanScreen();
		Driver d = new Driver(host, zukan).frames(2);
		d.tap(100, 750); // back from the first page
		d.frames(2);
		// Going back from page 1 must land on the last of the 12 pages.
		assertTrue(d.labels().contains("12/12"));
		d.tap(540, 750); // next from the last page
		d.frames(2);
		// Going forward from the last page must return to page 1.
		assertTrue(d.labels().contains("1/12"));
		d.leave();
	}
}
