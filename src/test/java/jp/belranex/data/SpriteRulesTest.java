/*
 * Exercises three sprite rules on a bare RenderList with no running game: the draw order the sort
 * comparator gives, how TweenSprite moves between a start frame and a target frame over time, and
 * when AnimatedButton reports a click from a series of touch events.
 */
package jp.belranex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {
	private final RenderList rl = new RenderList();

	@Test
	public void higherZOrderDrawsFirstAndEmptySlotsLast() {
		TextureManager.initialize();
		Sprite bg = new Entity(rl, true).setZOrder(9999);
		Sprite b1 = new Entity(rl, true).setZOrder(10);
		Sprite b2 = new Entity(rl, true).setZOrder(10);
		Sprite mid = new Entity(rl, true).setZOrder(500);
		Object[] a = { null, b2, b1, null, mid, bg };
		Arrays.sort(a, new SortItemComparator(rl));
		// The higher z order comes first and nulls go last. b1 and b2 share z 10, and they come
		// out in creation order rather than in their array order.
		assertEquals(Arrays.asList(bg, mid, b1, b2, null, null), Arrays.asList(a));
	}

	@Test
	public void tweenMovesFromFrameToTargetOverItsDuration() {
		// The tween sprite sits at (10, 20), and the frame values below are added to that
		// position.
		TweenSprite t = new TweenSprite(rl, false, true, 10, 20);
		t.setIndex(0).addFrame(new Sprite(rl).setX(0).setAlpha(0)).addTargetFrame(new Sprite(rl).setX(100).setY(40));
		t.setIndex(1).addTargetFrame(new Sprite(rl).setX(200));
		t.setIndex(2).addFrame(new Sprite(rl).setX(30));
		t.setIndex(3).addFrame(new Sprite(rl).setX(70));
		t.startTween(0, 1.0f);
		assertEquals(10, t.getX());
		t.update(1000); // the clock starts here
		t.update(1500);
		// Halfway through the 1 s tween: x = 10 + 0.5 * 100 = 60, y = 20 + 0.5 * 40 = 40, and
		// alpha = 0.5 * 255, rounded down to 127.
		assertEquals(60, t.getX());
		assertEquals(40, t.getY());
		assertEquals(127, t.getAlpha());
		t.startTween(0, 1.0f); // the running tween again: no restart
		t.update(2500);
		// At the tween's end x is 10 + 100 and the alpha reaches the full 255.
		assertEquals(110, t.getX());
		assertEquals(255, t.getAlpha());
		t.startTween(1, 2.0f); // no start frame: from where it is
		t.update(3000);
		t.update(4000);
		// Tween 1 runs over 2 s from offset 100 towards 200. After 1 s it is at 100 + 0.5 * 100 =
		// 150, plus the base 10.
		assertEquals(160, t.getX());
		t.startTween(2, 0); // two instant tweens in a row: each shows its own frame
		t.startTween(3, 0);
		// The last instant tween wins: 10 + 70.
		assertEquals(80, t.getX());
	}

	@Test
	public void buttonClicksOnceWhenAPressLiftsOnIt() {
		TextureManager.initialize();
		AnimatedButton b = new AnimatedButton(rl, "btn.png", false, 100, 200, 10, 1.0f);
		b.setWidthOverride(200).setHeightOverride(80);
		// Going by the asserts, (150, 240) counts as on the button, and (350, 240) and (10, 10) as
		// off it.
		b.handleTouch(0, 1, 150, 240);
		b.handleTouch(1000, 1, 150, 240); // held
		assertFalse(b.isClicked());
		b.handleTouch(1100, 0, 150, 240); // lifted on it
		assertTrue(b.isClicked());
		b.handleTouch(1200, 0, 150, 240);
		// The click is reported for one update only: the next lifted touch clears it.
		assertFalse(b.isClicked());

		b.handleTouch(2000, 1, 150, 240);
		b.handleTouch(2100, 1, 350, 240); // dragged off before lifting
		b.handleTouch(2200, 0, 350, 240);
		assertFalse(b.isClicked());

		b.handleTouch(3000, 1, 10, 10); // pressed elsewhere
		b.handleTouch(3100, 0, 150, 240);
		assertFalse(b.isClicked());

		b.setEnabled(false);
		b.handleTouch(4000, 1, 150, 240);
		b.handleTouch(4100, 0, 150, 240);
		assertFalse(b.isClicked());
	}
}
