package jp.brironor.data;

/**
 * One piece of a battle's layout: heroCode is "A" to "D" for a hero, or the type of a monster
 * (0 a block), which BattleManager tells apart by whether it parses as a number.
 */
public class NumericEntry extends Record {

	public String	heroCode;
	public int		gridIndex;
	public int		currentTurn;
	public float	cameraScale;
	public int		hp;
	public int		aimAngle;
	public int		attackMin;
	public int		attackMax;
	public int		attackTimer;
	public int		attackInterval;
	
	public NumericEntry() {
		//デフォルト値セット
		heroCode		= "";
		gridIndex		= 0;
		currentTurn		= 0;
		// Defaults to 1, no scaling; every other number defaults to 0 and heroCode to empty.
		cameraScale		= 1.0f;
		hp				= 0;
		aimAngle		= 0;
		attackMin		= 0;
		attackMax		= 0;
		attackTimer		= 0;
		attackInterval	= 0;
	}
}
