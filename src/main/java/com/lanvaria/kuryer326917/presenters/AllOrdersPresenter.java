/*
 * Drives the all-orders list: loadNewOrders tells the view that loading has begun, fetches orders
 * with the session's access token through the shared OrdersApi, then gives the view an empty-list
 * signal, the list, or the failure message. Orders pushed one at a time arrive as NewOrderEvent
 * posts and go straight to the view. showOnMap fetches an order's details first and only then
 * opens MapActivity with them. The API callbacks check the view reference before using it, so
 * responses that arrive after destroy never reach the view.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Intent;
import android.util.Log;

import com.lanvaria.kuryer326917.AllOrdersFragment;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IAllOrdersPresenter;
import com.lanvaria.kuryer326917.MapActivity;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.LoadOrdersCallback;
import com.lanvaria.kuryer326917.events.NewOrderEvent;
import com.lanvaria.kuryer326917.events.NewOrdersLoadedEvent;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the all-orders screen. It registers on the default EventBus when constructed, so
 * NewOrderEvent posts reach it from then on, until destroy() unregisters it.
 */
public class AllOrdersPresenter implements IAllOrdersPresenter {

    private AllOrdersFragment _view;
    private OrdersApi _ordersApi;

    public AllOrdersPresenter(AllOrdersFragment _view) {
        this._view = _view;
        this._ordersApi = OrdersApi.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadNewOrders() {
        Log.i("APP", "loadNewOrders");
        // Called before the request is sent, so the view's begin hook always comes before any
        // result or failure hook.
        _view.onBeginLoadNewOrders();
        _ordersApi.loadOrders(Config.session.getAccessToken(), new LoadOrdersCallback() {
            @Override
            public void onSuccess(List<Order> orders) {
                // The count goes to every NewOrdersLoadedEvent subscriber before the view check,
                // so it is posted even after destroy; an empty result posts 0.
                EventBus.getDefault().post(new NewOrdersLoadedEvent(orders.size()));
                if (orders.size() == 0) {
                    if (_view != null)
                        _view.onEmptyList();
                } else {
                    if (_view != null)
                        _view.onLoadNewOrders(orders);
                }
            }

            @Override
            public void onFailure(String message) {
                if (_view != null)
                    _view.onFailureLoadNewOrders(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewOrderEvent event){
        // ThreadMode.MAIN delivers this on the main thread, and it only runs between construction
        // and destroy, while the presenter is registered.
        _view.onNewOrder(event.getOrder());
    }

    public void openOnMap(OrderDetails orderDetails) {
        Intent mapIntent = new Intent(_view.getContext(), MapActivity.class);
        // The details reach MapActivity as the "orderDetails" extra, which putExtra accepts only
        // if OrderDetails is Parcelable or Serializable.
        mapIntent.putExtra("orderDetails", orderDetails);
        _view.getContext().startActivity(mapIntent);
    }
    @Override
    public void showOnMap(Order order) {
        // The order's id is used to fetch the full details, and the map opens only once they
        // arrive and the view still exists.
        _ordersApi.getOrderDetails(Config.session.getAccessToken(), order.getId(), new LoadOrderDetailsCallback() {
            @Override
            public void onSuccess(OrderDetails orderDetails) {
                if (_view != null)
                    openOnMap(orderDetails);
            }

            @Override
            public void onFailure(String message) {
                if (_view != null)
                    _view.onShowOnMapFailure(message);
            }
        });
    }


    @Override
    public void openMapBoxWithRoute(OrderDetails order) {

    }
}
