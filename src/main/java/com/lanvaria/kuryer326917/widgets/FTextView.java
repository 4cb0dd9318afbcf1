/*
 * TextView whose font is chosen by the ftext_font attribute. The Open Sans asset is loaded during
 * inflation and applied when the view is attached to a window.
 */
package com.lanvaria.kuryer326917.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lanvaria.kuryer326917.R;

/**
 * TextView that applies an Open Sans font chosen by a styled attribute
 */
public class FTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Null unless ftext_font is regular or bold, and always null for views built without
     * attributes.
     */
    private Typeface font;

    public FTextView(Context context) {
        super(context);
    }

    public FTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initAttr(attr);
    }

    public FTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttr(attr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied on attach, not in the constructor, so it replaces any typeface set during
        // inflation. A missing or unknown attribute value still passes null here.
        setTypeface(font);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adds nothing to the superclass drawing.
        super.onDraw(canvas);
    }

    /**
     * Установка типа шрифта
     */
    private void initAttr(@Nullable AttributeSet attr) {
        // Shares the FText styleable, so the same attribute works on FText, FButton and this view.
        TypedArray a = getContext().obtainStyledAttributes(attr,
                R.styleable.FText);
        // Only the exact lowercase strings regular and bold select a font; any other value, or a
        // missing attribute, leaves font null.
        final CharSequence attrValue = a.getString(R.styleable.FText_ftext_font);
        if (attrValue != null) {
            switch (attrValue.toString()) {
                case "regular":
                    this.font = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans-regular.ttf");
                    break;
                case "bold":
                    this.font = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans-bold.ttf");
                    break;
            }
        }
        // Returns the TypedArray after its single read, as obtainStyledAttributes requires.
        a.recycle();
    }
}
