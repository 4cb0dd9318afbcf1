/*
 * LinearLayoutCompat that takes the input_bottom_border drawable as its background when it is
 * inflated from XML.
 */
package com.lanvaria.kuryer326917.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.lanvaria.kuryer326917.R;

public class FLinearLayout extends LinearLayoutCompat {
    public FLinearLayout(Context context) {
        super(context);
    }

    public FLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the background; instances built in code or with a
        // defStyleAttr get none.
        this.setBackgroundResource(R.drawable.input_bottom_border);
    }

    public FLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
