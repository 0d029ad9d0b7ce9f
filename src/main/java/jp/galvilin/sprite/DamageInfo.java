/*
 * Plain holder for one hit's damage amount, effect level and popup position.
 */
package jp.galvilin.sprite;

public class DamageInfo {

    /** ダメージ量 */
    int damage = 0;

    /** 攻撃属性の段階（ジャストヒット時は99、該当なしは0） */
    int effectType = 0;

    /** 表示位置 */
    float x = 0;
    float y = 0;
}
