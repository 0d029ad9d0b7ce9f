package jp.brironor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import host.GameHost;

import java.util.Arrays;

import jp.belranex.LIB.scene.SceneNode;
import jp.galvilin.sprite.BattleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest extends NewGame {

	@Test
	public void aWonStageAddsItsRewardsShowsTheLevelUpAndAButtonLeadsOn() {
		// Loading the scene already adds the rewards, before any frame runs.
		Driver d = new Driver(host, new ResultScreen(0));
		// stage 0 gives 40 EXP and 100 G; level 1 spans 30 EXP, so level 2 is reached
		assertTrue(data.cleared[0]);
		assertEquals(2, data.level);
		assertEquals(40, data.exp);
		assertEquals(200, data.gold);
		// Frames run, up to 200 of them, until the level-up popup shows.
		for (int f = 0; f < 200 && !d.shows("result/pop_up.png"); ++f) {
			d.frame(0, 0, 0);
		}
		assertTrue(Driver.heard(host, "levelup"));
		// level.csv rows 1 and 2: attack 32 -> 37, mean defense 13 -> 15, mean speed 8 -> 8
		assertTrue(d.labels().containsAll(Arrays.asList("LV.2", "37(+5)", "15(+2)", "8(+0)", "200G")));
		d.tap(80, 825); // the menu button waits while the popup is open
		// No parent means the scene has not been left.
		assertNull(d.scene.getParent());
		d.tap(320, 825);
		assertFalse(d.shows("result/pop_up.png"));
		d.frames(150);
		assertTrue(d.labels().contains("40EXE(还剩40升级)"));
		d.tap(560, 825); // next: stage 1's popup, and go starts it
		assertTrue(d.labels().contains("绿色草原 2"));
		d.tap(200, 700);
		// The scene that follows has stageNo 1, the stage after the one won.
		assertEquals(1, GameHost.get(d.scene.getParent(), "stageNo"));
		d.leave();
	}

	@Test
	public void theLoseScreenSaysANotClearedStageIsNotNextAndRetriesTheStage() {
		Driver d = new Driver(host, new LoseScreen(3)).frames(20);
		assertTrue(d.shows("result/pop_loss.png"));
		d.tap(560, 825);
		assertTrue(Driver.until(host, () -> null != host.dialog()));
		assertEquals("关卡尚未通过！", shadowOf(host.dialog()).getMessage().toString());
		// The negative answer closes the dialog and keeps the lose screen.
		host.choose(AlertDialog.BUTTON_NEGATIVE);
		assertNull(host.dialog());
		d.tap(400, 825); // retry: stage 3's popup, and go starts it
		assertTrue(d.labels().contains("绿色草原 4"));
		d.tap(200, 700);
		assertEquals(3, GameHost.get(d.scene.getParent(), "stageNo"));
		d.leave();
	}

	@Test
	public void theLastStageWonAtLevel45BringsTheEndingThenTheLastResultHasNoNext() {
		// what clearing stages 0 to 43 once gives
		data.level = 45;
		data.exp = 20680;
		Arrays.fill(data.cleared, 0, 44, true);
		// launched straight up, the heroes now and then stop where the boss is out of their reach
		// and the battle runs on: it is fought again
		SceneNode ending = null;
		// Up to 5 battles are fought until one ends in the ending scene.
		for (int attempt = 0; attempt < 5 && !(ending instanceof ResultScene); ++attempt) {
			Driver battle = new Driver(host, new BattleScene(44));
			ending = BattleTest.fight(battle.scene, battle::frame);
			battle.leave();
		}
		assertTrue(ending instanceof ResultScene);
		Driver d = new Driver(host, ending);
		assertTrue(d.shows("other/bg_end.jpg"));
		d.tap(320, 480); // the ending waits 2.5 s for a tap
		assertNull(d.scene.getParent());
		// By the second tap, 76 frames have passed (6 from the first tap and 70 more): 76 × 33 =
		// 2508 ms, just over the 2.5 s wait.
		d.frames(70).tap(320, 480);
		assertTrue(d.scene.getParent() instanceof ResultScreen);
		d.leave();
		// The ending's parent is the result screen; it gets a driver of its own once the ending
		// has been left.
		d = new Driver(host, d.scene.getParent()).frames(100);
		assertTrue(d.labels().contains("最终决战"));
		d.tap(320, 825).frames(150); // closes the level-up popup; the EXP counts up
		d.tap(560, 825);
		assertTrue(Driver.until(host, () -> null != host.dialog()));
		assertEquals("已是最终关卡！", shadowOf(host.dialog()).getMessage().toString());
		d.leave();
	}
}
