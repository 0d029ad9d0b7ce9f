/*
 * Maps tween progress, nominally 0 to 1, to an eased fraction.
 */
package jp.belranex.data;

/**
 * 補間処理。
 */
public abstract class Interpolator {
    abstract public float interpolate(float value);
}
