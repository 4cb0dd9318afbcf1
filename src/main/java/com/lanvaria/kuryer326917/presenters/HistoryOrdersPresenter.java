/*
 * Loads history orders with the session token through OrdersApi and gives the view an empty-list
 * signal, the list, or a failure message. showOnMap fetches an order's full details first and then
 * opens MapActivity with them as an extra. The callbacks check the view, which destroy nulls, so
 * responses that arrive after destroy are dropped.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.content.Intent;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.HistoryOrdersFragment;
import com.lanvaria.kuryer326917.IPresenters.IHistoryOrdersPresenter;
import com.lanvaria.kuryer326917.MapActivity;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.LoadOrdersCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

import java.util.List;

public class HistoryOrdersPresenter implements IHistoryOrdersPresenter {

    private HistoryOrdersFragment _view;
    private OrdersApi _api;
    private Context _context;

    public HistoryOrdersPresenter(HistoryOrdersFragment _view, Context _context) {
        this._view = _view;
        this._context = _context;
        this._api = OrdersApi.getInstance();
    }

    public void showOnMap(Order order) {
        // Opening the map waits for the details request; a failure goes to the view's
        // onShowOnMapFailure instead.
        _api.getOrderDetails(Config.session.getAccessToken(), order.getId(), new LoadOrderDetailsCallback() {
            @Override
            public void onSuccess(OrderDetails orderDetails) {
                if(_view != null)
                    openOnMap(orderDetails);
            }

            @Override
            public void onFailure(String message) {
                if(_view != null)
                    _view.onShowOnMapFailure(message);
            }
        });
    }

    public void openOnMap(OrderDetails orderDetails) {
        // Needs a non-null view for its context; the callback in showOnMap checks that before
        // calling.
        Intent mapIntent = new Intent(_view.getContext(), MapActivity.class);
        mapIntent.putExtra("orderDetails", orderDetails);
        _view.getContext().startActivity(mapIntent);
    }


    @Override
    public void loadHistoryOrders() {
        _api.historyOrders(Config.session.getAccessToken(), new LoadOrdersCallback() {
            @Override
            public void onSuccess(List<Order> orders) {
                // An empty list gets its own hook instead of calling onLoadHistoryOrders with no
                // items.
                if(orders.size() == 0) {
                    if(_view != null)
                        _view.onEmptyList();
                }else {
                    if(_view != null)
                        _view.onLoadHistoryOrders(orders);
                }
            }

            @Override
            public void onFailure(String message) {
                if(_view != null)
                    _view.onFailureLoadHistoryOrders(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
    }
}
