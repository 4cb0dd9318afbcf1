/*
 * EditText whose font is chosen by the ftext_font attribute. The Open Sans asset is loaded during
 * inflation and applied when the view is attached to a window. Instances built with attributes
 * also start with the cursor after any preset text.
 */
package com.lanvaria.kuryer326917.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lanvaria.kuryer326917.R;

/**
 * EditText that applies an Open Sans font chosen by a styled attribute
 */
public class FText extends androidx.appcompat.widget.AppCompatEditText {
    /**
     * Stays null unless ftext_font is exactly regular or bold; a null font is still passed to
     * setTypeface on attach.
     */
    private Typeface font = null;

    public FText(Context context) {
        super(context);
    }

    public FText(Context context, AttributeSet attr) {
        super(context, attr);
        initAttr(attr);
        // Runs after super, so text from the XML text attribute is already in place and the cursor
        // lands after its last character.
        moveCursorToEnd();
    }

    public FText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttr(attr);
        moveCursorToEnd();
    }

    /**
     * set cursor to end text
     */
    public void moveCursorToEnd() {
        // With empty text the length is 0, so the cursor sits at index 0.
        setSelection(getText().length());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied on attach, not in the constructor, so it overrides any typeface the superclass
        // set, including when font is null.
        setTypeface(font);
    }

    /**
     * Установка типа шрифта
     */

    private void initAttr(@Nullable AttributeSet attr) {
        // Unknown or missing values leave font unchanged.
        TypedArray a = getContext().obtainStyledAttributes(attr,
                R.styleable.FText);
        // Only the exact lowercase strings regular and bold match; other casing falls through the
        // switch.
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
