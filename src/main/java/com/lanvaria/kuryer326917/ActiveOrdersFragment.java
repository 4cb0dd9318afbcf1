/*
 * Shows the active orders in a RecyclerView with pull-to-refresh, and opens a detail or map screen
 * for a tapped row. ActiveOrdersPresenter is created in onCreate and asked to load in onStart and
 * on each pull. It answers through the IActiveOrdersView callbacks, which switch between the list
 * and an empty placeholder and stop the refresh spinner. _currentItems is the same list object the
 * adapter was built with, so refilling it in place and notifying the adapter updates the rows.
 * Screens opened from here replace the main container and go on the back stack, so pressing back
 * returns to the list.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvaria.kuryer326917.IPresenters.IActiveOrdersPresenter;
import com.lanvaria.kuryer326917.adapters.ActiveOrdersAdapter;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.iView.IActiveOrdersView;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.presenters.ActiveOrdersPresenter;

import java.util.ArrayList;
import java.util.List;

public class ActiveOrdersFragment extends Fragment implements IActiveOrdersView {

    private ActiveOrdersAdapter _adapter;
    private IActiveOrdersPresenter _presenter;
    private FragmentManager _manager;
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    private List<Order> _currentItems = new ArrayList<>();
    private View rootView;
    private ViewHolder holder;

    private ClickableCallback callback = new ClickableCallback() {
        @Override
        public void onClickOpenMap(int position) {
            // The position comes from the adapter; the open methods show a toast for a null item.
            openOrderDetailsMapFragment(_adapter.getItem(position));
        }

        @Override
        public void onClickOpenDetails(int position) {
            openOrderDetailsFragment(_adapter.getItem(position));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so one presenter lasts through view
        // re-creation until onDestroy.
        _presenter = new ActiveOrdersPresenter(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active_orders, container, false);
        holder = new ViewHolder(rootView);

        // Built on _currentItems, which may already hold rows from an earlier load when the view
        // is re-created.
        _adapter = new ActiveOrdersAdapter(getActivity(), _currentItems);
        _adapter.setClickableCallback(callback);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(_adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so coming back from a detail screen reloads the list.
        _presenter.loadActiveOrders();
    }

    @Override
    public void onLoadActiveOrders(List<Order> orders) {
        // Stops the spinner whether the load came from a pull or from onStart.
        holder.swipeRefreshLayout.setRefreshing(false);
        Log.i("ActiveOrdersFragment", "onLoadActiveOrders");
        // show the list again in case an empty result hid it before
        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.emptyContainer.setVisibility(View.GONE);
        fillingAdapter(orders);
    }

    @Override
    public void onFailureLoadActiveOrders(String message) {
        // On failure, the list and the placeholder keep whatever they showed before.
        holder.swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Holds the list, the empty placeholder and the refresh layout, and acts as the refresh
     * listener, so a pull asks the presenter to load again.
     */
    private class ViewHolder implements SwipeRefreshLayout.OnRefreshListener {
        private SwipeRefreshLayout swipeRefreshLayout;
        private RecyclerView recyclerView;
        private LinearLayout emptyContainer;

        public ViewHolder(View rootView) {
            emptyContainer = rootView.findViewById(R.id.empty_container);
            recyclerView = rootView.findViewById(R.id.recycler_view);

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_text));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        @Override
        public void onRefresh() {
            _presenter.loadActiveOrders();
        }
    }

    @Override
    public void onEmptyList() {
        Log.i("ActiveOrdersFragment", "onEmptyList");
        // The old rows stay in _currentItems while hidden, until the next non-empty load replaces
        // them.
        holder.recyclerView.setVisibility(View.GONE);
        holder.swipeRefreshLayout.setRefreshing(false);
        holder.emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown.
        _presenter.destroy();
        super.onDestroy();
    }

    private void openOrderDetailsMapFragment(Order item){
        if(item == null) {
            Toast.makeText(getContext(), "Order is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Fragment fragment = new ActiveOrderDetailMapFragment();
        Bundle bundle = new Bundle();
        // The map and details screens both receive the order under the key "order";
        // ActiveOrderDetailsFragment reads that key when no "orderDetails" entry is present.
        bundle.putParcelable("order", item);
        fragment.setArguments(bundle);

        _manager = getActivity().getSupportFragmentManager();
        // replace with a named back stack entry means pressing back undoes this transaction and
        // shows the list again.
        _manager.beginTransaction()
                .replace(R.id.container_main_activity, fragment)
                .addToBackStack("activeOrderDetailsMap")
                .commit();
    }

    private void openOrderDetailsFragment(Order item){
        if(item == null) {
            Toast.makeText(getContext(), "Order is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Fragment fragment = new ActiveOrderDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", item);
        fragment.setArguments(bundle);

        _manager = getActivity().getSupportFragmentManager();
        _manager.beginTransaction()
                .replace(R.id.container_main_activity, fragment)
                .addToBackStack("activeOrderDetails")
                .commit();
    }

    @Override
    public void openOrderDetailsMapFragment(OrderDetails details) {
        // Opens the map screen with "orderDetails". The back stack entry is unnamed.
        Fragment fragment = new ActiveOrderDetailMapFragment();
        Bundle bundle = new Bundle();
        // The key here is "orderDetails", not the "order" key used by the row-click path.
        bundle.putParcelable("orderDetails", details);
        fragment.setArguments(bundle);

        _manager = getActivity().getSupportFragmentManager();
        _manager.beginTransaction()
                .replace(R.id.container_main_activity, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void fillingAdapter(List<Order> filling) {
        _currentItems.clear();
        // clear followed by addAll keeps the list object the adapter holds. notifyDataSetChanged
        // redraws every row because no finer change is reported.
        _currentItems.addAll(filling);

        _adapter.notifyDataSetChanged();
    }
}
