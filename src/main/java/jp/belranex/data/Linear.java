package jp.belranex.data;

public class Linear extends Interpolator {
    public float interpolate(float value) {
        float value2 = 0.0f > value ? 0.0f : value;
        value2 = 1.0f < value2 ? 1.0f : value2;
        return value2;
    }
}
