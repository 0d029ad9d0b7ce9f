package com.appris.monsterpinball;

/**
 * The player's progress, held in memory for one run of the game (nothing is saved).
 * cleared is indexed by stage (0 to 44), monsterCaught by monster type (1 to 45, the monster
 * table's rowId) and itemCounts by item id (1 to 9, the item table's rowId).
 */
public class GameData {

	private static GameData	instance = null;
	
	public int			level;
	public int			exp;
	public int			gold;
	public boolean[]	cleared;
	public int[]		monsterCaught;
	public int[]		itemCounts;
	
	/**
	 * A new game: level 1, no EXP, a little gold, nothing cleared, caught or owned.
	 */
	private GameData() {
		level			= 1;
		exp				= 0;
		gold			= 100;
		cleared			= new boolean[45];
		// Sized one past the highest type and id, so types 1 to 45 and item ids 1 to 9 index
		// directly.
		monsterCaught	= new int[46];
		itemCounts		= new int[10];
	}
	
	/**
	 * Synchronized so two first callers on different threads share one game.
	 */
	public static synchronized GameData getInstance() {
		if( null == instance ) {
			instance = new GameData();
		}
		return instance;
	}
}
