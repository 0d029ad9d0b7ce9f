package jp.belranex.data;

public class EaseOutQuart extends Interpolator {
    public float interpolate(float value) {
        float value2 = 0.0f > value ? 0.0f : value;
        value2 = 1.0f < value2 ? 1.0f : value2;
        value2 = 1.0f - value2;
        // For example, an input of 0.5 gives 1 - 0.5^4 = 0.9375.
        return 1.0f - value2 * value2 * value2 * value2;
    }
}
