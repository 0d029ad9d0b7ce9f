package jp.brironor.data;

/**
 * One row of the monster table: rowId is the monster's type (the layout's typeId), 1 to 45 for
 * monsters and 0 for the block. attr1Level..attr4Level are the damage levels (1 to 5) that the
 * attacks of hero types 1 to 4 deal to it.
 */
public class BattleParam extends Record {

	public String	name;
	public int		attack;
	public int		defense;
	public int		speed;
	public int		exp;
	public String	countText;
	public int		attr1Level;
	public int		attr2Level;
	public int		attr3Level;
	public int		attr4Level;
	public String	energy;
	
	/**
	 * Strings start empty rather than null; the ints start at 0.
	 */
	public BattleParam() {
		//デフォルト値セット
		name			= "";
		countText		= "";
		energy			= "";
	}
}
