package jp.brironor.data;

/**
 * One row of the stage table. monsterNo picks the stage select tile (bg_monster01..05), background
 * the battle background; spawnBudget and weightType1..4 drive the battle's item drops.
 */
public class StageInfo extends Record {

	public String	name;
	public String	subtitle;
	public int		monsterNo;
	public int		enemyId;
	public int		bossId;
	public int		background;
	public int		bgm;
	public int		enemyCount;
	public int		timeLimit;
	public int		rewardMoney;
	public int		rewardExp;
	public int		ballCount;
	public int		nextStage;
	public int		unlockStage;
	public int		spawnBudget;
	public int		weightType1;
	public int		weightType2;
	public int		weightType3;
	public int		weightType4;
	
	/**
	 * Only the strings need a default; every int starts at 0 for a row that never sets it.
	 */
	public StageInfo() {
		//デフォルト値セット
		name			= "";
		subtitle		= "";
	}
}
