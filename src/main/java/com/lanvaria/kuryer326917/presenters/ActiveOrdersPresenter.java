/*
 * Loads active orders for a list view: loadActiveOrders sends one request with the session token
 * and reports an empty result, the list or an error message to the view. destroy clears the view,
 * so a result arriving later is dropped instead of reaching a view that is gone.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IActiveOrdersPresenter;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrdersCallback;
import com.lanvaria.kuryer326917.iView.IActiveOrdersView;
import com.lanvaria.kuryer326917.models.Order;

import java.util.List;

public class ActiveOrdersPresenter implements IActiveOrdersPresenter {
    private Context _context;
    private OrdersApi _api;
    private IActiveOrdersView _view;

    public ActiveOrdersPresenter(IActiveOrdersView view, Context context) {
        this._context = context;
        this._view = view;
        _api = OrdersApi.getInstance();
    }

    @Override
    public void loadActiveOrders() {
        _api.activeOrders(Config.session.getAccessToken(), new LoadOrdersCallback() {
            @Override
            public void onSuccess(List<Order> orders) {
                // An empty list is a separate case from a failure: the view gets onEmptyList, not
                // onLoadActiveOrders with zero items.
                if (orders.size() == 0) {
                    if (_view != null) {
                        _view.onEmptyList();
                    }
                } else {
                    if (_view != null) {
                        _view.onLoadActiveOrders(orders);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (_view != null)
                    _view.onFailureLoadActiveOrders(errorMsg);
            }
        });
    }

    @Override
    public void destroy() {
        // After this, the null checks in the callbacks ignore the results of any request still in
        // flight.
        _view = null;
    }
}
