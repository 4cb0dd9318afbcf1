package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for BadgedTabLayout of the badgedtablayout library (com.rahimlis), which no served
 * repository has. The badge is shown in the tab title as "Title (text)".
 */
public class BadgedTabLayout extends TabLayout {

    /**
     * Badge text per tab index. It is kept, so tabs that setupWithViewPager recreates get it back.
     */
    private final SparseArray<String> badges = new SparseArray<>();

    public BadgedTabLayout(Context context) {
        super(context);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty text removes the badge.
     */
    public void setBadgeText(int index, String text) {
        badges.put(index, text);
        Tab tab = getTabAt(index);
        if (tab != null) showBadge(tab, index);
    }

    /**
     * Every other addTab overload ends here, setupWithViewPager included. The plain title is kept
     * in the tab's tag.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        tab.setTag(tab.getText());
        super.addTab(tab, position, setSelected);
        showBadge(tab, position);
    }

    private void showBadge(Tab tab, int index) {
        CharSequence title = (CharSequence) tab.getTag();
        String badge = badges.get(index);
        if (badge == null || badge.isEmpty()) {
            tab.setText(title);
        } else {
            tab.setText(title + " (" + badge + ")");
        }
    }
}
