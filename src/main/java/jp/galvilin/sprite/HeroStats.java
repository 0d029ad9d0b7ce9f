package jp.galvilin.sprite;

/**
 * Boosts that the battle items 5, 7 and 8 turn on.
 */
class HeroStats {

	/**
	 * Reset to off by each new BattleScreen.
	 */
	static int		speedBoost = 0;
	static boolean	invincible = false;
	static boolean	magnet = false;
}
