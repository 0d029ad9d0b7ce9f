package jp.brironor.data;

/**
 * One row of the player's level table; rowId is the level. requiredExp is the EXP that this level
 * spans. Per hero type 1 to 4: attackN is its attack power, speedN its launch speed (cells per
 * second), flightTimeN its flight time in tens of ms, defenseN its defense.
 */
public class CharaParam extends Record {

	public int		type;
	public int		level;
	public int		hp;
	public int		attack;
	public int		defense;
	public int		speed;
	public int		requiredExp;
	public int		gold;
	public int		skill;
	public int		skillPower;
	public int		element;
	public int		imageId;
	public int		soundId;
	public int		rarity;
	/**
	 * The N of attackN, speedN, flightTimeN and defenseN is the hero type, as in the monster
	 * table's attrNLevel.
	 */
	public int		attack1;
	public int		attack2;
	public int		attack3;
	public int		attack4;
	public int		speed1;
	public int		speed2;
	public int		speed3;
	public int		speed4;
	/**
	 * Tens of ms: 150 is 1.5 seconds.
	 */
	public int		flightTime1;
	public int		flightTime2;
	public int		flightTime3;
	public int		flightTime4;
	public int		defense1;
	public int		defense2;
	public int		defense3;
	public int		defense4;
	
	public CharaParam() {
	}
}
