package com.appris.monsterpinball;

import jp.brironor.data.BattleParamTable;
import jp.brironor.data.CharaParamTable;
import jp.brironor.data.EnemyParamTable;
import jp.brironor.data.ItemTable;

/**
 * The game's tables, read from assets/csv once by BootScene: the shop's items, the monsters
 * (the block's row, type 0, comes last so that the encyclopedia shows types 1 to 45), the 45
 * stages and the player's levels (one row a level from level 0).
 */
public class StageRegistry {

	public static ItemTable			itemTable = null;
	public static BattleParamTable	monsterTable = null;
	public static EnemyParamTable	stageTable = null;
	public static CharaParamTable	levelTable = null;
	
	/**
	 * Must run before any table is read, since each is null until then. Running it again reads the
	 * four files anew and replaces the tables.
	 */
	public static void initialize() {
		itemTable				= new ItemTable( "item.csv" );
		monsterTable			= new BattleParamTable( "monster.csv" );
		stageTable				= new EnemyParamTable( "stage.csv" );
		levelTable				= new CharaParamTable( "level.csv" );
	}
}
