/*
 * Builds a button sprite with five tween slots and drives them from touch input. The constructor
 * registers appear (0), press (1), normal (2), click (3) and hide (4). setEnabled plays appear or
 * hide. handleTouch hit-tests each touch, switches between press, normal and click when the state
 * changes, then advances the tween. The fields touched, clicked and enabled carry state from one
 * call to the next. handleTouch has to be called every frame, because it is the only caller of
 * update here.
 */
package jp.belranex.data;

public class AnimatedButton extends TweenSprite {

    public AnimatedButton(RenderList rl, String fn, boolean centered, int offsetX, int offsetY, int zIndex, float buttonScale) {
        super(rl, centered, true, offsetX, offsetY);

        setZOrder(zIndex);
        // Starts fully transparent at the origin. The appear tween started from setEnabled then
        // fades it in.
        setName(fn).setX(0).setY(0).setAlpha(0);

        // 注釈：addFrame/addInterpolatorは、setIndexごとに追加。
        final int appearIndex = 0;
        // Only the appear slot has its own start frame: it rises from 10 px below to 0 and fades
        // in. The other slots have only a target, so startTween begins them from the sprite's
        // current look.
        setIndex(appearIndex).addFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(10).setAlpha(0))
                .addTargetFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(0))
                .addInterpolator(new EaseOutQuart());

        final int pressIndex = appearIndex + 1;
        // Press nudges the sprite 2 px down and tints it (255,200,200). Click tints it red, and
        // hide slides it back down while fading out.
        setIndex(pressIndex).addTargetFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(2).setRed(255).setGreen(200).setBlue(200))
                .addInterpolator(new EaseOutQuart());

        final int normalIndex = pressIndex + 1;
        setIndex(normalIndex).addTargetFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(0)).addInterpolator(new EaseOutQuart());

        final int clickIndex = normalIndex + 1;
        setIndex(clickIndex).addTargetFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(0).setRed(255).setGreen(0).setBlue(0))
                .addInterpolator(new EaseOutQuart());

        final int hideIndex = clickIndex + 1;
        setIndex(hideIndex).addTargetFrame(new Sprite(rl).setScaleX(buttonScale).setScaleY(buttonScale).setX(0).setY(10).setAlpha(0)).addInterpolator(new EaseOutQuart());

        // enabled starts false so that setEnabled(true) below starts the appear tween.
        this.touched = false;
        this.clicked = false;
        this.enabled = false;
        this.buttonScale = buttonScale;
        setEnabled(true);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * 押下状態を解除します。
     */
    public void release() {
        // startTween ignores an index that is already active, so releasing while the normal tween
        // is active changes nothing.
        startTween(2, 0.1f);
        clicked = false;
    }

    public void setEnabled(boolean b) {
        setVisible(true);
        if (b) {
            startTween(0, 1.0f);
            enabled = true;
        } else {
            // Disabling plays the hide tween but keeps the sprite visible so the fade can be seen.
            startTween(4, 1.0f);
            enabled = false;
        }
    }

    public void handleTouch(long t, int action, float wx, float wy) {
        if (enabled) {
            boolean isTouched = false;
            boolean isClicked = false;

            // Action 0 is treated as lifting the finger. Any other action is tested against the
            // bounds scaled by buttonScale, with the edges excluded.
            if (action != 0) {
                // マウスオーバー判定。
                final float bx = getX();
                final float by = getY();
                final float bw = (getWidth() * buttonScale);
                final float bh = (getHeight() * buttonScale);

                if (isCentered()) {
                    // The inequalities are strict, so a touch exactly on an edge misses. Example:
                    // bx=100, width 40, scale 1 hits only for 80<wx<120.
                    isTouched = (bx - bw / 2.0f < wx && wx < bx + bw / 2.0f && by - bh / 2.0f < wy && wy < by + bh / 2.0f);
                } else {
                    isTouched = (bx < wx && wx < bx + bw && by < wy && wy < by + bh);
                }
            } else {
                if (this.touched) {
                    this.touched = false;
                    // Lifting while pressed raises clicked for one call only, which plays the
                    // click tween. The next call clears it and returns to normal.
                    isClicked = true;
                }
            }

            if (this.touched != isTouched) {
                this.touched = isTouched;
                if (this.touched) {
                    startTween(1, 0.1f);
                } else {
                    startTween(2, 0.1f);
                }
            }
            // When touch and click both change in one call, this branch runs second, so its tween
            // replaces the one just started.
            if (this.clicked != isClicked) {
                this.clicked = isClicked;
                if (this.clicked) {
                    startTween(3, 0.1f);
                } else {
                    startTween(2, 0.1f);
                }
            }
        }
        // Runs even when disabled, so the hide tween keeps advancing.
        update(t);
    }

    private boolean touched;
    private boolean clicked;
    private boolean enabled;
    private float buttonScale;
}
