/*
 * Plays tweens between sprite snapshots stored in numbered slots. setIndex picks the slot that
 * addFrame, addTargetFrame and addInterpolator fill, and any of the three may be left out.
 * startTween activates a slot and fills missing pieces from the current look. update then blends
 * position, colour, alpha, scale and rotation by the eased elapsed fraction. The drawn position is
 * the blended base plus a separate offset, so moving the offset shifts the whole animation.
 */
package jp.belranex.data;

import android.util.SparseArray;

/**
 * スプライトのフレームシーケンスをアニメーション再生する処理。
 */
public class TweenSprite extends Entity {

    public TweenSprite(RenderList rl, boolean centered, boolean visible, int x, int y) {
        super(rl, visible);
        // Slot tables keyed by tween index.
        frames = new SparseArray<Sprite>();
        targetFrames = new SparseArray<Sprite>();
        interpolators = new SparseArray<Interpolator>();
        offsetX = x;
        offsetY = y;
        this.baseX = 0f;
        this.baseY = 0f;
        setCentered(centered);
    }

    public void update(long t) {
        // Does nothing until startTween has set up every piece.
        if (-1 == activeIndex || null == fromFrame || null == toFrame || null == interpolator) {
            return;
        }

        // The update(0) inside startTween leaves startTime 0, so the clock starts at the first
        // real update after it.
        if (0 == startTime) {
            startTime = t;
        }

        // 0-1.0f*duration
        final float value = ((t - startTime) / 1000.0f) * (0.0f != duration ? 1.0f / duration : 0.0f);
        // 0-1.0f
        final float target = interpolator.interpolate(value);

        // 最後のステップと違う時だけ
        int nstep = (int) (1000.0f * target); // 1000段階の離散化処理。
        // Progress is cut into 1000 steps, so 0.9375 is step 937. Setters run only when the step
        // changes.
        if (lastStep != nstep) {
            final float inv_target = 1.0f - target;
            final float x = inv_target * fromFrame.getX() + target * toFrame.getX();
            final float y = inv_target * fromFrame.getY() + target * toFrame.getY();
            final float r = inv_target * fromFrame.getRed() + target * toFrame.getRed();
            final float g = inv_target * fromFrame.getGreen() + target * toFrame.getGreen();
            final float b = inv_target * fromFrame.getBlue() + target * toFrame.getBlue();
            final float a = inv_target * fromFrame.getAlpha() + target * toFrame.getAlpha();
            final float sx = inv_target * fromFrame.getScaleX() + target * toFrame.getScaleX();
            final float sy = inv_target * fromFrame.getScaleY() + target * toFrame.getScaleY();
            final float rz = inv_target * fromFrame.getRotation() + target * toFrame.getRotation();
            this.baseX = x;
            this.baseY = y;
            // Position is base plus offset, truncated to int.
            super.setX((int) baseX + offsetX);
            super.setY((int) baseY + offsetY);
            super.setRed((int) r);
            super.setGreen((int) g);
            super.setBlue((int) b);
            super.setAlpha((int) a);
            super.setScaleX(sx);
            super.setScaleY(sy);
            super.setRotation(rz);
            lastStep = nstep;
        }
    }

    /**
     * 開始フレームを追加します。
     * 
     * @param f
     *            フレームスプライト
     * @return 自分のポインタ
     */
    public TweenSprite addFrame(Sprite f) {
        // SparseArray.append falls back to put for a key it already holds, so registering the same
        // index again replaces the earlier entry.
        frames.append(index, f);
        return this;
    }

    /**
     * 最終フレームを追加します。
     * 
     * @param f
     *            フレームスプライト
     * @return 自分のポインタ
     */
    public TweenSprite addTargetFrame(Sprite f) {
        targetFrames.append(index, f);
        return this;
    }

    /**
     * 補間処理を追加します。
     * 
     * @param i
     *            補間処理
     * @return 自分のポインタ
     */
    public TweenSprite addInterpolator(Interpolator i) {
        interpolators.append(index, i);
        return this;
    }

    /**
     * フレームを切り替えます。
     * 
     * @param index
     *            フレームのインデクス
     * @return 自分のポインタ
     */
    public TweenSprite setIndex(int index) {
        // Only selects where later add calls register; it does not start anything.
        this.index = index;
        return this;
    }

    public void startTween(int newIndex, float duration) {
        // Starting the index that is already active is ignored, so the same tween cannot be
        // restarted without first switching to another one.
        if (newIndex != activeIndex) {
            this.duration = duration;
            this.startTime = 0;
            // lastStep -1 forces update(0) below to apply the start frame at once.
            this.lastStep = -1;

            // 開始フレーム、終了フレーム、補間処理のセットアップ。
            this.activeIndex = newIndex;
            fromFrame = frames.get(newIndex);
            toFrame = targetFrames.get(newIndex);
            interpolator = interpolators.get(newIndex);
            // Without a start frame, the current look is snapshotted. Its position is taken
            // without the offset, because update adds the offset back.
            if (null == fromFrame) {
                fromFrame = new Sprite(getRenderList());
                fromFrame.copyFrom(this);
                fromFrame.setX((int) baseX);
                fromFrame.setY((int) baseY);
            }
            // Without a target, the target is a copy of the start, so nothing moves.
            if (null == toFrame) {
                toFrame = new Sprite(getRenderList());
                toFrame.copyFrom(fromFrame);
            }
            if (null == interpolator) {
                interpolator = new Linear();
            }

            // 初回処理実行。
            update(0);
            // Every start leaves the sprite visible, including the hide tween.
            super.setVisible(true);
        }
    }

    public void setOffsetX(int x) {
        // Applies at once against the current base, without waiting for an update.
        offsetX = x;
        super.setX((int) baseX + offsetX);
    }

    public void setOffsetY(int y) {
        offsetY = y;
        super.setY((int) baseY + offsetY);
    }

    /**
     * 解放します。
     */
    @Override
    public void dispose() {
        // Unregisters from the render list first, then drops the slot tables and disposes the
        // active from/to frames.
        super.dispose();
        if (null != frames) {
            frames.clear();
            frames = null;
        }
        if (null != targetFrames) {
            targetFrames.clear();
            targetFrames = null;
        }
        if (null != interpolators) {
            interpolators.clear();
            interpolators = null;
        }
        if (null != fromFrame) {
            fromFrame.dispose();
            fromFrame = null;
        }
        if (null != toFrame) {
            toFrame.dispose();
            toFrame = null;
        }
        interpolator = null;
    }

    private SparseArray<Sprite> frames;

    private SparseArray<Sprite> targetFrames;

    private SparseArray<Interpolator> interpolators;

    /**
     * Slot the add methods register into, selected by setIndex.
     */
    private int index;

    private Sprite fromFrame;

    private Sprite toFrame;

    private Interpolator interpolator;

    private float duration;

    private long startTime;

    /**
     * Last applied step out of 1000; -1 forces the next update to apply.
     */
    private int lastStep = -1;

    /**
     * -1 until the first startTween.
     */
    private int activeIndex = -1;

    private int offsetX = 0;

    private int offsetY = 0;

    /**
     * Blended position before the offset is added.
     */
    private float baseX = 0;

    private float baseY = 0;
}// class TweenSprite
