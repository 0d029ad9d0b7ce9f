/*
 * Checks buying in the shop through the running game and through a Driver. Buying opens a confirm
 * dialog, and the back button does nothing while the dialog is open. Confirming takes the price,
 * adds one item, shows a toast and plays the buy sound. Too little gold gives only a toast, and
 * cancelling the dialog changes nothing.
 */
package jp.brironor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import host.HostMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends NewGame {

	@Test
	public void buyingTakesThePriceAddsOneAndTheBackButtonWaitsForTheDialog() {
		data.gold = 1000;
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		host.tap(175, 760);
		assertTrue(host.waitForScene("ShopScene", 10000));
		assertTrue(Driver.until(host, () -> host.shows("item1.png") && host.shows("btn_buy.png")));
		host.tap(530, 320); // first row's buy button (item 1, 50 G)
		assertTrue(Driver.until(host, () -> null != host.dialog()));
		assertTrue(shadowOf(host.dialog()).getMessage().toString().startsWith("小药水以50G"));
		host.tap(320, 825); // back while the dialog is open: nothing
		host.waitMs(500);
		assertEquals("ShopScene", host.sceneName());
		// Sounds started so far are drained, so the buy sound is only matched after the choice is
		// made.
		HostMedia.takeStarted();
		host.choose(AlertDialog.BUTTON_POSITIVE);
		// 1000 - 50 for item 1.
		assertEquals(950, data.gold);
		assertEquals(1, data.itemCounts[1]);
		assertEquals("已购买！", host.toast());
		assertTrue(Driver.heard(host, "buy"));
		// The "1" label is item 1's new count, shown beside the gold left.
		assertTrue(Driver.until(host, () -> host.labels().contains("950 G") && host.labels().contains("1")));
		host.tap(320, 825);
		assertTrue(host.waitForScene("MenuScene", 10000));
	}

	@Test
	public void tooLittleGoldOnlyToastsAndGivingUpChangesNothing() {
		data.gold = 60;
		// Two frames let the scene lay out its rows before the taps.
		Driver d = new Driver(host, new ShopScene()).frames(2);
		d.tap(530, 534); // second row: item 2 costs 120 G
		assertEquals("金钱不够！", host.toast());
		assertNull(host.dialog());
		d.tap(530, 320); // item 1, 50 G
		// The negative choice cancels the purchase of item 1.
		host.choose(AlertDialog.BUTTON_NEGATIVE);
		assertNull(host.dialog());
		// After the cancel, the gold and the item count are both still as they were.
		assertEquals(60, data.gold);
		assertEquals(0, data.itemCounts[1]);
		d.tap(320, 825);
		assertTrue(d.scene.getParent() instanceof MenuScene);
		d.leave();
		assertFalse(d.shows("btn_buy.png")); // the scene let its buy buttons go
	}
}
