package jp.galvilin.sprite;

/**
 * Damage modifiers that Monster applies to every hit, and the attribute of the last defeat effect.
 */
class BattleState {

	/** 最後の撃破エフェクトの属性 */
	static int		effectAttribute = 0;

	/** ダメージ1.5倍 */
	static boolean	damageBoost = false;

	/** ダメージ2倍 */
	static boolean	doubleDamage = false;
}
