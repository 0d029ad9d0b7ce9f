/*
 * Clamps input to 0..1 and returns it unchanged, giving constant-rate motion.
 */
package jp.belranex.data;

public class Linear extends Interpolator {
    public float interpolate(float value) {
        float t = 0.0f > value ? 0.0f : value;
        t = 1.0f < t ? 1.0f : t;
        return t;
    }
}
