package jp.brironor.data;

/**
 * One row of the player's level table; rowId is the level. requiredExp is the EXP that this level
 * spans. Per hero type 1 to 4: heroNRangeX is its attack power, speedN its launch speed (cells per
 * second), heroNRangeY its flight time in tens of ms, defenseN its defense.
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
	public int		hero1RangeX;
	public int		hero2RangeX;
	public int		hero3RangeX;
	public int		hero4RangeX;
	public int		speed1;
	public int		speed2;
	public int		speed3;
	public int		speed4;
	public int		hero1RangeY;
	public int		hero2RangeY;
	public int		hero3RangeY;
	public int		hero4RangeY;
	public int		defense1;
	public int		defense2;
	public int		defense3;
	public int		defense4;
	
	public CharaParam() {
	}
}
