package jp.brironor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.appris.monsterpinball.GameData;

import host.GameHost;
import host.HostMedia;
import jp.belranex.data.RenderList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	private GameHost host;
	private GameData data;

	@Before
	public void setUp() {
		host = GameHost.start();
		data = NewGame.reset();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void buyingTakesThePriceAddsOneAndTheBackButtonWaitsForTheDialog() {
		data.gold = 1000;
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		host.tap(175, 760);
		assertTrue(host.waitForScene("ShopScene", 10000));
		assertTrue(host.shows("item1.png") && host.shows("btn_buy.png"));
		host.tap(530, 320); // first row's buy button (item 1, 50 G)
		AlertDialog dialog = host.dialog();
		assertTrue(shadowMessage(dialog).startsWith("小药水以50G"));
		host.tap(320, 825); // back while the dialog is open: nothing
		host.waitMs(500);
		assertEquals("ShopScene", host.sceneName());
		HostMedia.takeStarted();
		host.choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals(950, data.gold);
		assertEquals(1, data.itemCounts[1]);
		assertEquals("已购买！", host.toast());
		java.util.List<String> s = HostMedia.takeStarted(); Object mp = ((android.util.SparseArray<?>) GameHost.get(com.appris.monsterpinball.SoundManager.getInstance(), "players")).get(com.appris.monsterpinball.R.raw.buy); assertTrue(s + " " + (mp == null ? "nomp" : GameHost.get(mp, "player") + " " + GameHost.get(mp, "prepared") + " " + GameHost.get(mp, "lastPlayTime") + " now " + System.currentTimeMillis()), s.contains("buy"));
		host.waitMs(200);
		assertTrue(host.labels().contains("950 G"));
		host.tap(320, 825);
		assertTrue(host.waitForScene("MenuScene", 10000));
	}

	@Test
	public void tooLittleGoldOnlyToastsAndGivingUpChangesNothing() {
		data.gold = 60;
		ShopScene shop = new ShopScene();
		RenderList rl = new RenderList();
		shop.onDraw(null, rl);
		shop.onUnload(host.game);
		long[] time = { 0 };
		tap(shop, rl, time, 530, 534); // second row: item 2 costs 120 G
		assertEquals("金钱不够！", host.toast());
		assertNull(host.dialog());
		tap(shop, rl, time, 530, 320); // item 1, 50 G
		host.choose(AlertDialog.BUTTON_NEGATIVE);
		assertNull(host.dialog());
		assertEquals(60, data.gold);
		assertEquals(0, data.itemCounts[1]);
		tap(shop, rl, time, 320, 825);
		assertTrue(shop.getParent() instanceof MenuScene);
		shop.onReset();
	}

	private static void tap(ShopScene shop, RenderList rl, long[] time, int x, int y) {
		for (int touch : new int[] { 1, 2, 0, 0 }) {
			shop.setPosition(touch, x, y);
			shop.onUpdate(null, rl, time[0] += 33);
		}
	}

	private static String shadowMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}
}
