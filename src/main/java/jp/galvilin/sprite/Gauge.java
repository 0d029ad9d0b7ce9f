package jp.galvilin.sprite;

/**
 * The special gauge: gain is added to value on the next BattleManager update, up to max; tapped
 * and released hold for one update.
 */
class Gauge {

	static int		value = 0;
	static int		gain = 0;
	/**
	 * 0 until a battle sets it; BattleScreen sets 100.
	 */
	static int		max = 0;
	static boolean	tapped = false;
	static boolean	released = false;
}
