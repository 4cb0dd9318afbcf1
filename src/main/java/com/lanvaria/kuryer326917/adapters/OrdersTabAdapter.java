/*
 * Feeds a pager from two private lists that only addFragment fills, and always in step, so index i
 * of fragments and titles belongs to the same page. getCount reads the fragment list, and the
 * other two overrides index the lists directly, so pages must be added before the pager asks for
 * them.
 */
package com.lanvaria.kuryer326917.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the orders tabs, in the order they were added; each page title is its tab label.
 */
public class OrdersTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Context mContext;

    public OrdersTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An index at or past getCount throws IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
