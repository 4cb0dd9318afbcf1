/*
 * Shows one order's details, opens them on a map and accepts the order. init(Order) keeps the
 * Order, whose id the accept request uses, and starts a details load. detailsData holds the latest
 * OrderDetails, replaced by that load, by init(OrderDetails) and by the accept response.
 * acceptConfirmBtnClicked reads data, so init(Order) must come first.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Intent;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IOrderDetailsPresenter;
import com.lanvaria.kuryer326917.MapActivity;
import com.lanvaria.kuryer326917.OrderDetailsFragment;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeStatusCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

public class OrderDetailsPresenter implements IOrderDetailsPresenter {

    OrderDetailsFragment _view;
    /**
     * Null until details arrive; acceptButtonClick refuses to open the dialog while it is null.
     */
    private OrderDetails detailsData;
    private OrdersApi _ordersApi;
    Order data;

    public OrderDetailsPresenter(OrderDetailsFragment orderDetailsFragment) {
        _view = orderDetailsFragment;
        _ordersApi = OrdersApi.getInstance();
    }

    @Override
    public void openOnMap() {
        Intent mapIntent = new Intent(_view.getContext(), MapActivity.class);
        // Passes whatever detailsData holds now, which is null if no details have arrived yet.
        mapIntent.putExtra("orderDetails", detailsData);
        _view.getContext().startActivity(mapIntent);
    }

    @Override
    public void init(Order data) {
        this.data = data;

        // An order whose state code is 5 gets no accept button, but its details are still loaded
        // like any other.
        if (data.getState().getCode() == 5) {
            _view.onHideAcceptBtn();
        }

        loadOrderDetails(data);
    }

    @Override
    public void init(OrderDetails data) {
        detailsData = data;
        _view.onOrderDetailsLoaded(detailsData);
    }

    @Override
    public void acceptButtonClick() {
        // Checked before the null check on the view, so this must be called while the fragment is
        // attached.
        if (detailsData == null) {
            _view.onDataNotLoaded();
            return;
        }
        if (_view != null) {
            _view.onOpenAcceptDialog();
        }
    }

    @Override
    public void acceptConfirmBtnClicked() {
        // Uses the id of the Order given to init(Order); the shared orderStatusCallback handles
        // the result.
        _ordersApi.acceptOrder(Config.session.getAccessToken(), data.getId(), orderStatusCallback);
    }


    @Override
    public void loadOrderDetails(Order order) {
        _view.onShowPreloader();
        _ordersApi.getOrderDetails(Config.session.getAccessToken(), order.getId(), new LoadOrderDetailsCallback() {
            @Override
            public void onSuccess(OrderDetails detailsData) {
                // Stored even if the view is gone, so later map or accept actions see the loaded
                // details.
                OrderDetailsPresenter.this.detailsData = detailsData;
                if (_view != null) {
                    _view.onHidePreloader();
                    _view.onOrderDetailsLoaded(detailsData);
                }
            }

            @Override
            public void onFailure(String info) {
                if (_view != null) {
                    _view.onHidePreloader();
                    _view.onOrderDetailsLoadFailed(info);
                }
            }
        });
    }

    @Override
    public void destroy() {
        _view = null;
    }

    @Override
    public void fillFields() {}

    @Override
    public void onOrderDetailsLoaded(OrderDetails details) {}


    /**
     * Shared by acceptOrder requests; a successful status change replaces detailsData with the
     * returned details.
     */
    private OrderAddressChangeStatusCallback orderStatusCallback = new OrderAddressChangeStatusCallback() {
        @Override
        public void onSuccess(OrderDetails result) {
            detailsData = result;

            if (_view != null)
                _view.onOrderStatusChanged(result);
        }

        @Override
        public void onFailure(String info) {
            if (_view != null)
                _view.onOrderStatusChangeError(info);
        }
    };
}
