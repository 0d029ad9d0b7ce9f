/*
 * Bundles the color, text size, typeface and alignment that TextAnimator applies to its paint and
 * layout.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyle {
    public int color;
    public int textSize;
    public Typeface typeface;
    public Paint.Align align;

    public TextStyle(int cl, int ts, Typeface tf, Paint.Align al) {
        color = cl;
        textSize = ts;
        typeface = tf;
        align = al;
    }
}
