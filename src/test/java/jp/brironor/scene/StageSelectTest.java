/*
 * Checks stage selection two ways: by tapping through the running game from the menu to stage
 * select and on into a battle, and by building StageSelectScreen directly after changing the
 * cleared flags in data, then reading its sprites and labels.
 */
package jp.brironor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.GameHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageSelectTest extends NewGame {

	@Test
	public void anOpenStageOpensItsPopupAndGoStartsItsBattle() {
		host.tap(320, 870);
		assertTrue(host.waitForScene("MenuScene", 10000));
		host.tap(320, 560);
		// Each wait returns false once its time-out passes, which fails the assertion instead of
		// hanging the test.
		assertTrue(host.waitForScene("StageSelectScreen", 10000));
		host.waitMs(500);
		host.tap(325, 205); // stage 1, locked
		// This is checked at once, without waiting: a locked stage must open nothing, so the popup
		// sprite must not appear.
		assertFalse(host.shows("stageselect/pop_stage.png"));
		host.tap(135, 205); // stage 0
		assertTrue(Driver.until(host, () -> host.shows("stageselect/pop_stage.png") && host.shows("monster/monster01.png")));
		assertTrue(Driver.until(host, () -> host.labels().containsAll(Arrays.asList("绿色草原 1", "出现了史莱姆！"))));
		host.tap(440, 700); // the popup's back button
		assertTrue(Driver.until(host, () -> !host.shows("stageselect/pop_stage.png")));
		host.tap(135, 205);
		host.tap(200, 700); // go
		assertTrue(host.waitForScene("BattleScene", 20000));
		// GameHost.get reads the private stageNo field of the scene now running, so the battle
		// that starts must be for stage 0, the one tapped.
		assertEquals(0, GameHost.get(host.scene(), "stageNo"));
	}

	@Test
	public void aStageOpensOnceTheOneBeforeIsClearedAndTheHighestOpenPageComesFirst() {
		Driver d = new Driver(host, new StageSelectScreen()).frames(30);
		assertTrue(d.shows("stageselect/header_stage1.png") && d.shows("stageselect/bg_key.png"));
		assertTrue(d.labels().containsAll(Arrays.asList("绿色草原 1", "？？？？？")));
		d.leave();
		Arrays.fill(data.cleared, 0, 10, true); // stages 0 to 9 won: stage 10 opens, 11 stays locked
		// A new screen is built so that it reads the changed flags; the stage2 header shows that
		// the page now opening first holds the highest open stage.
		d = new Driver(host, new StageSelectScreen()).frames(30);
		assertTrue(d.shows("stageselect/header_stage2.png"));
		assertTrue(d.labels().containsAll(Arrays.asList("迷雾森林 1", "迷雾森林 2", "？？？？？")));
		assertFalse(d.labels().contains("迷雾森林 3"));
		d.tap(515, 205); // stage 11: nothing opens
		assertFalse(d.shows("stageselect/pop_stage.png"));
		d.tap(325, 205); // stage 10
		assertTrue(d.labels().contains("出现了毒蘑菇！"));
		d.leave();
	}
}
