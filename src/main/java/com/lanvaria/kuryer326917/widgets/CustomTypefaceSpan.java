/*
 * Text span that forces a given Typeface on both the draw and measure paints. Where the paint's
 * previous typeface had bold or italic and the new one lacks it, the style is faked with fake bold
 * or a skew.
 */
package com.lanvaria.kuryer326917.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface _type;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        _type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the family name first; the custom Typeface set afterwards replaces it.
        super.updateDrawState(ds);

        applyCustomTypeFace(ds, _type);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);

        applyCustomTypeFace(paint, _type);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps only the style bits the old face had and tf lacks. Example: old BOLD_ITALIC (3)
        // with tf BOLD (1) gives 3 & ~1 = 2, so only italic is faked, with a -0.25 skew.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
