package jp.brironor.scene;

import com.appris.monsterpinball.GameData;

import java.util.Arrays;

/** Puts GameData (one instance for the whole test run) back to a new game's figures, before and after each test. */
final class NewGame {
	static GameData reset() {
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
