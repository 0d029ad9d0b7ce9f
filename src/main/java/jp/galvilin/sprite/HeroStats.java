package jp.galvilin.sprite;

/**
 * Boosts that the battle items 4 to 8 turn on.
 */
class HeroStats {

	static int		rangeBoost = 0;
	static int		speedBoost = 0;
	static int		defenseBoost = 0;
	static boolean	invincible = false;
	static boolean	magnet = false;
}
