package jp.galvilin.sprite;

/**
 * The player's side of the running battle, shared by the sprites, the item dialog and the
 * screen: hit points, and what items and pick-ups turn on.
 */
public class BattleStatus {

	/** 敵弾のダメージ半減 */
	static boolean	guardUp = false;

	/** 現在のHP */
	public static int	playerHp = 0;

	/** 最大HP */
	public static int	playerMaxHp = 0;

	/** 回復待ちの量 */
	static int		recoverAmount = 0;

	/** 発射の威力2倍 */
	static boolean	powerUp = false;

	/** 飛距離と威力2倍 */
	static boolean	launchBoost = false;
}
