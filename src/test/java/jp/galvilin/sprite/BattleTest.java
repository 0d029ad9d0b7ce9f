package jp.galvilin.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.StageRegistry;

import host.GameHost;
import jp.belranex.LIB.scene.SceneNode;
import jp.belranex.data.RenderList;
import jp.brironor.data.CharaParam;
import jp.brironor.data.NumericEntry;
import jp.brironor.data.StageInfo;
import jp.brironor.data.StageParamTable;
import jp.brironor.scene.BattleScene;
import jp.brironor.scene.LoseScreen;
import jp.brironor.scene.ResultScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	private GameHost host;
	private BattleScene scene;
	private final RenderList rl = new RenderList();
	private long time = 0;

	@Before
	public void setUp() {
		host = GameHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Brings stage stageNo's battle in as SceneManager does, at player level 1. */
	private void enter(int stageNo) {
		// The level is set before the scene is built, so every run starts with level 1 heroes.
		GameData.getInstance().level = 1;
		scene = new BattleScene(stageNo);
		scene.onDraw(null, rl);
		scene.onLoad(host.game);
	}

	/** Brings stage 0's battle in with one of the item owned, and runs it until the first turn is the player's. */
	private void enterOwning(int itemId) {
		GameData.getInstance().itemCounts[itemId] = 1;
		enter(0);
		// 150 frames of 33 ms give the battle about 5 s of game time to reach the player's first
		// turn.
		for (int f = 0; f < 150; ++f) {
			frame(0, 0, 0);
		}
	}

	/** One update; touch counts the frames held (0 when lifted), as the update loop hands it on. */
	private void frame(int touch, int x, int y) {
		scene.setTouch(touch, x, y);
		// The clock is the test's own and moves 33 ms per update (about 30 frames a second),
		// whatever the wall clock does.
		scene.onUpdate(null, rl, time += 33);
	}

	/** One update of a scene with the touch count (0 when lifted) and place, as the update loop hands them on. */
	public interface Frame {
		void run(int touch, int x, int y);
	}

	/** Swipes down every 40 frames (a launch straight up) until the battle hands over to the next scene. */
	public static SceneNode fight(SceneNode battle, Frame frame) {
		// The loop stops after at most 5000 frames. A null parent means the battle still runs, and
		// on time-out fight returns null.
		for (int f = 0; f < 5000 && null == battle.getParent(); ++f) {
			int s = f % 40;
			// Frame 0 of each 40 touches at y 300 with count 1. Frames 1 to 9 hold at y 500 with
			// counts 2 to 10, a 200-pixel pull down, and frames 10 to 39 are lifted.
			frame.run(s < 10 ? s + 1 : 0, 320, 0 == s ? 300 : 500);
		}
		return battle.getParent();
	}

	/** A tap, waiting while textures upload (the item panel reads no touch until they are). */
	private void tap(int x, int y) {
		// The counts are down, held, then lifted twice, each after 100 ms of real time.
		for (int touch : new int[] { 1, 2, 0, 0 }) {
			host.waitMs(100);
			frame(touch, x, y);
		}
	}

	@Test
	public void stageZeroIsWonByLaunchingTheHeroesAtTheMonstersAbove() {
		enter(0);
		int caught = GameData.getInstance().monsterCaught[1];
		assertTrue(fight(scene, this::frame) instanceof ResultScreen);
		// A win at stage 0 counts three more defeats of monster type 1.
		assertEquals(caught + 3, GameData.getInstance().monsterCaught[1]);
	}

	@Test
	public void theLastStageWearsTheHpDownAndIsLost() {
		enter(44);
		assertTrue(fight(scene, this::frame) instanceof LoseScreen);
		assertTrue(BattleStatus.playerHp <= 0);
	}

	@Test
	public void anOwnedItemIsUsedThroughItsDialogAndAMissingOneToasts() {
		enterOwning(3);
		// The HP is lowered first so that the item's refill to the max can be seen.
		BattleStatus.playerHp = 10;
		// The first use confirms the dialog and spends the only item; the second finds none and
		// only toasts.
		for (int use = 0; use < 2; ++use) {
			// (540, 880) opens the item panel and (370, 350) picks item 3 on it.
			tap(540, 880);
			tap(370, 350);
			host.idle();
			if (0 == use) {
				host.choose(AlertDialog.BUTTON_POSITIVE);
				frame(0, 0, 0);
			}
		}
		assertEquals(BattleStatus.playerMaxHp, BattleStatus.playerHp);
		assertEquals(0, GameData.getInstance().itemCounts[3]);
		assertEquals("没有此道具！", host.toast());
	}

	@Test
	public void aPotionAddsItsShareOfMaxHpUpToTheMax() {
		enterOwning(1);
		// This is set after enterOwning, which leaves only one, because the loop uses two.
		GameData.getInstance().itemCounts[1] = 2;
		int max = BattleStatus.playerMaxHp;
		int[] from = { 10, max - 10 };
		// With a max of 100, HP 10 rises to 35, and HP 90 would reach 115 but stops at 100.
		int[] to = { 10 + max / 4, max };
		for (int use = 0; use < 2; ++use) {
			BattleStatus.playerHp = from[use];
			tap(540, 880);
			tap(130, 350); // item 1, the first of the panel
			host.idle();
			host.choose(AlertDialog.BUTTON_POSITIVE);
			frame(0, 0, 0);
			assertEquals(to[use], BattleStatus.playerHp);
		}
	}

	@Test
	public void theLayoutsTurnSelectsItsHeroAndPickUpsDropByTheStageWeights() {
		CharaParam param = (CharaParam) StageRegistry.levelTable.findById(1);
		StageParamTable layout = new StageParamTable("battle0.csv");
		NumericEntry b = (NumericEntry) layout.getRecord(1);
		b.currentTurn = 2; // hero B's turn
		HeroSprite hero = new HeroSprite(rl);
		hero.setup(b, param);
		assertTrue(hero.isSelected());

		StageInfo stage = new StageInfo();
		stage.spawnBudget = 300; // three sure drops
		stage.weightType2 = 1; // all of type 2, none of type 1
		BattleManager battle = new BattleManager(rl, stage, layout, param, 1);
		assertTrue(battle.activateSkill(rl, 1));
		int drops = 0;
		for (Object actor : (java.util.Vector<?>) GameHost.get(battle, "actors")) {
			if (actor instanceof ItemSprite) {
				++drops;
				assertEquals(2, ((ItemSprite) actor).type);
			}
		}
		assertEquals(3, drops);
	}

	private HeroSprite hero(StageParamTable layout, int row, CharaParam param) {
		HeroSprite h = new HeroSprite(rl);
		h.setup((NumericEntry) layout.getRecord(row), param);
		h.onTurn(h.type);
		return h;
	}

	@Test
	public void damageFollowsTheAttributeLevelTheWeakPointAndDoubleDamage() {
		CharaParam param = (CharaParam) StageRegistry.levelTable.findById(1);
		StageParamTable layout = new StageParamTable("battle0.csv");
		BattleManager battle = new BattleManager(rl, (StageInfo) StageRegistry.stageTable.getRecord(0), layout, param, 1);
		// a slime (attribute levels 1, 3, 4, 3) with its weak point at the bottom (180)
		Monster slime = battle.getSpecialMonster(4);
		HeroSprite a = hero(layout, 0, param);
		HeroSprite c = hero(layout, 2, param);
		// Hero A from the side, hero C from the side, hero C at the weak point, then hero A from
		// the side with double damage (twice its plain 2x).
		int[] expected = { a.attack * 2, c.attack / 2, c.attack * 3, a.attack * 4 };
		BattleSprite[] by = { a, c, c, a };
		float[] from = { 90, 90, 180, 90 };
		// Both flags are static, so a value left by an earlier test would change the damage.
		BattleState.doubleDamage = false;
		BattleState.damageBoost = false;
		for (int i = 0; i < 4; ++i) {
			BattleState.doubleDamage = (3 == i);
			slime.onTurn(0);
			// The HP is read after onTurn, so only the collide's damage is measured.
			int hp = slime.hp;
			slime.collide(by[i], from[i]);
			assertEquals(expected[i], hp - slime.hp);
		}
	}

	@Test
	public void itemSixHalvesEnemyHitsAndPickUpFourMakesHeroHitsOneAndAHalfTimesAsStrong() {
		enterOwning(6);
		tap(540, 880);
		tap(250, 490); // item 6, the second of the panel's second row
		host.idle();
		host.choose(AlertDialog.BUTTON_POSITIVE);
		CharaParam param = (CharaParam) StageRegistry.levelTable.findById(1);
		StageParamTable layout = new StageParamTable("battle0.csv");
		HeroSprite d = hero(layout, 3, param);
		EnemyAttack shot = new EnemyAttack(rl);
		shot.launch(1, 0, 0, 0, 41);
		int hp = BattleStatus.playerHp;
		d.collide(shot, 0);
		// This 20 is the halved hit of the shot after item 6 was confirmed.
		assertEquals(20, hp - BattleStatus.playerHp);

		// hero D's hit on a slime, from the side away from its weak point, before and after pick-up 4
		Monster slime = new BattleManager(rl, (StageInfo) StageRegistry.stageTable.getRecord(0), layout, param, 1).getSpecialMonster(4);
		int before = slime.hp;
		slime.collide(d, 90);
		int normal = before - slime.hp;
		ItemSprite pickUp = new ItemSprite(rl);
		pickUp.setItemType(4);
		// Touching the pick-up collects it for hero D.
		d.collide(pickUp, 0);
		slime.onTurn(0);
		before = slime.hp;
		slime.collide(d, 90);
		// Integer division rounds down: a first hit of 25 expects 37.
		assertEquals(normal * 3 / 2, before - slime.hp);
	}
}
