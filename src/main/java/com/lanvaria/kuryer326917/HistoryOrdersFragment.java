/*
 * Shows past orders in a RecyclerView through an ActiveOrdersAdapter built on a list the fragment
 * owns. The presenter is created in onCreate and destroyed in onDestroy. It loads on every onStart
 * and answers through onLoadHistoryOrders, onEmptyList or onFailureLoadHistoryOrders. Tapping an
 * item either asks the presenter to show the order on a map or replaces the main container with
 * OrderDetailsFragment. onShowOnMapFailure shows a map failure message as a long toast.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.kuryer326917.adapters.ActiveOrdersAdapter;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.iView.IHistoryOrdersView;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.presenters.HistoryOrdersPresenter;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrdersFragment extends Fragment implements IHistoryOrdersView {

    private ViewHolder holder;
    private View rootView;

    /**
     * Lives as long as the fragment, across view recreation. fillingAdapter refills this list in
     * place and then notifies the adapter that received it.
     */
    private List<Order> _currentItems = new ArrayList<>();
    private ActiveOrdersAdapter _adapter;

    private HistoryOrdersPresenter _presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists and kept while the view is rebuilt. Callbacks that touch
        // holder assume onCreateView has already run.
        _presenter = new HistoryOrdersPresenter(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_orders, container, false);
        holder = new ViewHolder(rootView);

        _adapter = new ActiveOrdersAdapter(getActivity(), _currentItems);
        // Item taps in the adapter come back through itemClickCallback with the position of the
        // tapped row.
        _adapter.setClickableCallback(itemClickCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(_adapter);

        return rootView;
    }

    private ClickableCallback itemClickCallback = new ClickableCallback() {

        @Override
        public void onClickOpenMap(int position) {
            Order order = _adapter.getItem(position);
            // When getItem returns null, the tap does nothing.
            if(order != null) _presenter.showOnMap(order);
        }

        @Override
        public void onClickOpenDetails(int position) {
            Log.i("APP", "onClickOpenDetails");
            openOrderDetailsFragment(_adapter.getItem(position));
        }
    };

    private void openOrderDetailsFragment(Order order) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle bundle = new Bundle();
        // The order is passed as a Parcelable argument, and the framework keeps fragment arguments
        // when the details fragment is recreated.
        bundle.putParcelable("order",order);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns to this list. Its view is then rebuilt and
        // onStart loads the orders again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_main_activity, fragment)
                .addToBackStack("orderDetails")
                .commit();
    }

    public void onShowOnMapFailure(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, including a return from the details screen.
        _presenter.loadHistoryOrders();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, pairing with its creation in onCreate.
        _presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoadHistoryOrders(List<Order> items) {
        Log.i("HistoryOrdersFragment","onLoadHistoryOrders");
        // Shows the list again and hides the empty state that onEmptyList may have shown earlier.
        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.emptyContainer.setVisibility(View.GONE);
        fillingAdapter(items);
    }

    @Override
    public void onEmptyList() {
        Log.i("HistoryOrdersFragment","onEmptyList");
        holder.recyclerView.setVisibility(View.GONE);
        // The old items stay in _currentItems. They are only hidden, not cleared.
        holder.emptyContainer.setVisibility(View.VISIBLE);
    }

    private void fillingAdapter(List<Order> items) {
        _currentItems.clear();
        _currentItems.addAll(items);
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailureLoadHistoryOrders(String message) {
        // On failure the list and the empty state keep whatever they showed before.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private class ViewHolder {

        private RecyclerView recyclerView;
        private LinearLayout emptyContainer;

        public ViewHolder(View v) {
            emptyContainer = v.findViewById(R.id.empty_container);
            recyclerView = v.findViewById(R.id.recycler_view);
        }
    }
}
