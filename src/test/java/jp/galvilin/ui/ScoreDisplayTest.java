/*
 * Checks that a ScoreDisplay that is hidden and then drawn again with the same value shows its
 * digit sprite again, by reading which sprites show in its render list.
 */
package jp.galvilin.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import host.GameHost;
import jp.belranex.data.Entity;
import jp.belranex.data.RenderList;
import jp.belranex.data.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreDisplayTest {

	/**
	 * Joins the texture names of the sprites that show, separated by spaces, so a list with
	 * nothing showing gives the empty string.
	 */
	private static String shown(RenderList rl) {
		StringBuilder sb = new StringBuilder();
		for (Entity e : GameHost.spritesOf(rl)) {
			sb.append(e.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void theNumberShowsAgainAfterHide() {
		TextureManager.initialize();
		RenderList rl = new RenderList();
		ScoreDisplay score = new ScoreDisplay(rl, 10);
		score.draw(7, 100, 100, 1, false, Paint.Align.RIGHT, 0);
		assertEquals("blue_7.png", shown(rl));
		score.hide();
		assertEquals("", shown(rl));
		score.draw(7, 100, 100, 1, false, Paint.Align.RIGHT, 0);
		assertEquals("blue_7.png", shown(rl));
	}
}
