package jp.brironor.scene;

import com.appris.monsterpinball.GameData;

import host.GameHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the game for each test with a new game's figures, and puts GameData (one instance for the
 * whole test run) back to them afterwards.
 */
abstract class NewGame {
	GameHost host;
	GameData data;

	@Before
	public void startNewGame() {
		host = GameHost.start();
		data = reset();
	}

	@After
	public void stopGame() {
		host.stop();
		reset();
	}

	/**
	 * A new game: level 1, no EXP, 100 gold, and nothing cleared, caught or held. Each test
	 * changes only the fields it needs from here.
	 */
	private static GameData reset() {
		GameData data = GameData.getInstance();
		data.level = 1;
		data.exp = 0;
		data.gold = 100;
		Arrays.fill(data.cleared, false);
		Arrays.fill(data.monsterCaught, 0);
		Arrays.fill(data.itemCounts, 0);
		return data;
	}
}
