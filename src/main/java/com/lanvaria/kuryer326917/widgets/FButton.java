/*
 * Button whose font is chosen by the ftext_font attribute in layout XML. The Open Sans asset is
 * loaded during inflation and applied when the view is attached to a window.
 */
package com.lanvaria.kuryer326917.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lanvaria.kuryer326917.R;

public class FButton extends androidx.appcompat.widget.AppCompatButton {

    private Typeface font;

    public FButton(Context context) {
        // Built without attributes, so font stays null and attaching applies a null typeface.
        super(context);
    }

    /**
     * Reads the FText styleable's ftext_font. A missing value, or anything other than "regular" or
     * "bold", leaves font null.
     */
    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FText);
        final CharSequence attr = a.getString(R.styleable.FText_ftext_font);
        if (attr != null) {
            switch (attr.toString()) {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied at attach, so it replaces any typeface the superclass set during inflation,
        // including when font is null.
        setTypeface(font);
    }

}
