/*
 * Clamps input to 0..1 and returns 1-(1-t)^4; for example, 0.5 gives 0.9375.
 */
package jp.belranex.data;

public class EaseOutQuart extends Interpolator {
    public float interpolate(float value) {
        float t = 0.0f > value ? 0.0f : value;
        t = 1.0f < t ? 1.0f : t;
        t = 1.0f - t;
        return 1.0f - t * t * t * t;
    }
}
