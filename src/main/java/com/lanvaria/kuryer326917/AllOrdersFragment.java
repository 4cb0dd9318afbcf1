/*
 * Shows new orders in a ListView with pull-to-refresh. A tapped row opens OrderDetailsFragment,
 * and a map tap asks the presenter to show that order on a map. AllOrdersPresenter is made in
 * onCreate and asked to load in onStart and on each pull; its IAllOrdersView callbacks control the
 * spinner, the empty placeholder and the list contents. _currentItems is the list the adapter was
 * built with and is refilled in place. A scroll listener allows the pull gesture only while the
 * list is at its top, so scrolling up inside the list does not start a refresh.
 */
package com.lanvaria.kuryer326917;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvaria.kuryer326917.IPresenters.IAllOrdersPresenter;
import com.lanvaria.kuryer326917.adapters.NewOrdersAdapter;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.iView.IAllOrdersView;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.presenters.AllOrdersPresenter;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class AllOrdersFragment extends Fragment implements IAllOrdersView {

    private NewOrdersAdapter _adapter;
    private IAllOrdersPresenter _presenter;
    private FragmentManager _manager;
    private List<Order> _currentItems = new ArrayList<>();
    private View rootView;
    private ViewHolder holder;

    private ClickableCallback itemClickCallback = new ClickableCallback() {
        @Override
        public void onClickOpenMap(int position) {
            Order order = _adapter.getItem(position);

            // A null item shows a toast instead of sending a map request.
            if (order != null) {
                _presenter.showOnMap(order);
            } else
                Toast.makeText(getContext(), "Данные не найдены", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onClickOpenDetails(int position) {
            Log.i("APP", "onClickOpenDetails");
            openOrderDetailsFragment(_adapter.getItem(position));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, across view re-creations.
        _presenter = new AllOrdersPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_orders, container, false);
        holder = new ViewHolder(rootView);

        _adapter = new NewOrdersAdapter(getActivity(), R.layout.item_all_request, _currentItems);
        _adapter.setClickableCallback(itemClickCallback);
        holder.listView.setAdapter(_adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        _presenter.loadNewOrders();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        _presenter.destroy();
        super.onDestroy();
    }

    public void onNewOrder(Order order) {
        // Handles a single incoming order by adding it through the adapter, without refilling the
        // whole list.
        _adapter.addItem(order);
    }

    @Override
    public void onLoadNewOrders(List<Order> orders) {
        Log.i("APP", "AllOrdersFragment, onLoadNewOrders");
        // The spinner is turned off only if it is running.
        if (holder.swipe_refresh.isRefreshing())
            holder.swipe_refresh.setRefreshing(false);
        // Hides a placeholder left by an earlier empty result. This fragment never hides the list
        // itself.
        holder.emptyContainer.setVisibility(View.GONE);
        fillingAdapter(orders);
    }

    @Override
    public void onBeginLoadNewOrders() {
        // The presenter calls this when a load begins, so the spinner also appears for the load
        // started in onStart.
        holder.swipe_refresh.setRefreshing(true);
    }

    @Override
    public void onFailureLoadNewOrders(String message) {
        // Ends the refresh indicator so another pull can be made, and shows the failure.
        if (holder.swipe_refresh.isRefreshing())
            holder.swipe_refresh.setRefreshing(false);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEmptyList() {
        Log.i("APP", "AllOrdersFragment, onEmptyList");
        // Ends the refresh indicator and swaps the rows shown before for the empty state.
        if (holder.swipe_refresh.isRefreshing())
            holder.swipe_refresh.setRefreshing(false);
        // Empties the shared list so the old rows do not remain under the placeholder.
        fillingAdapter(new ArrayList<>());
        holder.emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGeoPointsList(List<GeoPoint> list) {
        // Starts MapActivity with an Intent that carries no extras; the received points are not
        // read here.
        startActivity(new Intent(getActivity(), MapActivity.class));
    }

    @Override
    public void onShowOnMapFailure(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private class ViewHolder implements SwipeRefreshLayout.OnRefreshListener {
        private SwipeRefreshLayout swipe_refresh;
        private ListView listView;
        private LinearLayout emptyContainer;

        public ViewHolder(View rootView) {
            emptyContainer = rootView.findViewById(R.id.empty_container);
            listView = rootView.findViewById(R.id.recycler_view);
            swipe_refresh = rootView.findViewById(R.id.swipe_refresh);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // This is the top of the first visible row in pixels, or 0 when there are no
                    // rows. For example, a first row scrolled 10px above the top gives -10, so
                    // refresh stays off even though firstVisibleItem is 0.
                    int topRowVerticalPosition =
                            (listView == null || listView.getChildCount() == 0) ?
                                    0 : listView.getChildAt(0).getTop();
                    // Refresh is enabled only when row 0 is first and its top is at or below the
                    // list's top edge.
                    swipe_refresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });
            swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.blue_text));
            swipe_refresh.setOnRefreshListener(this);
        }

        @Override
        public void onRefresh() {
            Log.i("APP", "Swipe onRefresh()");
            _presenter.loadNewOrders();
        }
    }

    private void openOrderDetailsFragment(Order item) {
        OrderDetailsFragment detailsFragment = new OrderDetailsFragment();
        Bundle bundle = new Bundle();
        // OrderDetailsFragment receives the tapped order under the key "order".
        bundle.putParcelable("order", item);

        detailsFragment.setArguments(bundle);

        _manager = getActivity().getSupportFragmentManager();
        _manager.beginTransaction()
                .replace(R.id.container_main_activity, detailsFragment)
                .addToBackStack("orderDetails")
                .commit();
    }

    private void fillingAdapter(List<Order> filling) {
        Log.i("APP", "Filling Adapter in AllFragment");
        _currentItems.clear();
        _currentItems.addAll(filling);
        // Detaching and reattaching the adapter makes the ListView rebuild its rows and reset its
        // scroll position before the change notice.
        holder.listView.setAdapter(null);
        holder.listView.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
    }


}
