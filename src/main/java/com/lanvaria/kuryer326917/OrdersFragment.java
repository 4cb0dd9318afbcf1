/*
 * Shows the orders screen as three tabbed child pages and keeps a count badge on the first tab.
 * The tab strip and a second pager belong to the host activity's app bar. The fragment shows them
 * on resume and hides them on pause, and resizes the app bar through MainActivity each time. It
 * stays registered with the default EventBus from onCreate to onDestroy, so new-order counts
 * posted while it exists reach the badge on the main thread. The holder built in onCreateView must
 * exist before onResume, onPause or a badge update use it.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvaria.kuryer326917.adapters.OrdersTabAdapter;
import com.lanvaria.kuryer326917.events.NewOrdersLoadedEvent;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersFragment extends Fragment {

    private MainActivity mActivity;
    private View rootView;
    private ViewHolder holder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here rather than in onStart keeps events arriving while the fragment is
        // stopped; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.i("APP", "OrdersFragment, onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_orders_tabs, container, false);
        holder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("APP", "OrdersFragment, onStart()");
    }

    @Override
    public void onResume() {
        // Runs before super.onResume(): sets the toolbar title and shows the shared tabs and pager
        // that onPause hid.
        setToolbarTitle();
        holder.showViewPager();
        super.onResume();
    }

    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.orders));
    }

    @Override
    public void onPause() {
        super.onPause();
        holder.hideViewPager();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears only the holder's reference; the fragment's pager was given the adapter in the
        // holder constructor and keeps it.
        this.holder._adapter = null;
        Log.i("APP", "OrdersFragment, onStop()");
    }

    public void setContextActivity(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        Log.i("APP", "OrdersFragment, onDestroy()");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the badge view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewOrdersLoadedEvent event) {
        updateNewOrdersBadge(event.getCount());
    }

    private void updateNewOrdersBadge(int count) {
        // Index 0 is the first tab added, the new-orders page; a count of 5 shows the text "5".
        holder._tabs.setBadgeText(0,String.valueOf(count));
    }

    private class ViewHolder {

        private BadgedTabLayout _tabs;
        private ViewPager _pager;
        private ViewPager _pagerFragment;
        private OrdersTabAdapter _adapter;

        /**
         * Walks from the activity's content view to its first child, then into the included
         * coordinator layout, to find the app bar's tab strip and a pager that belong to the
         * activity, not to this fragment's layout.
         */
        public ViewHolder(View rootView) {
            ViewGroup contentView = getActivity().findViewById(android.R.id.content);
            ViewGroup rootUnsafeView = (ViewGroup) contentView.getChildAt(0);

            CoordinatorLayout coordinatorLayout = rootUnsafeView.findViewById(R.id.include_app_bar_navigation_drawer);
            _tabs = coordinatorLayout.findViewById(R.id.appbar).findViewById(R.id.tabs);
            _pager = coordinatorLayout.findViewById(R.id.pager);

            Log.i("APP", "_pager class " + _pager.getClass());

            _pagerFragment = rootView.findViewById(R.id.pager);
            // Child pages go through the child fragment manager so they belong to this fragment;
            // tab order is new, current, history.
            _adapter = new OrdersTabAdapter(getChildFragmentManager());
            _adapter.setContext(getActivity());
            _adapter.addFragment(new AllOrdersFragment(), getString(R.string.new_orders_label));
            _adapter.addFragment(new ActiveOrdersFragment(), getString(R.string.current_orders_label));
            _adapter.addFragment(new HistoryOrdersFragment(), getString(R.string.history_orders_label));
            _pagerFragment.setAdapter(_adapter);
            // Links the activity's tabs to this fragment's own pager, so the tab titles come from
            // the adapter labels above.
            _tabs.setupWithViewPager(_pagerFragment);
        }

        private void showViewPager() {
            OrdersFragment.this.holder._pager.setVisibility(View.VISIBLE);
            OrdersFragment.this.holder._tabs.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setAppBarHeightWithTabs();
            OrdersFragment.this.holder._pagerFragment.setVisibility(View.VISIBLE);
        }

        private void hideViewPager() {
            OrdersFragment.this.holder._pager.setVisibility(View.GONE);
            OrdersFragment.this.holder._tabs.setVisibility(View.GONE);
            ((MainActivity) getActivity()).setAppBarHeightWithoutTabs();
            OrdersFragment.this.holder._pagerFragment.setVisibility(View.GONE);
        }

        private void clearViewPager() {
            _tabs.removeAllTabs();
        }

    }
}
