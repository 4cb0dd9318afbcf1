/*
 * Drives the map screen of an active order: it loads or receives order details, sends status
 * changes and cancellations through OrdersApi, places phone calls and swaps the map fragment for
 * the details fragment. changeOrderStatus either asks the view for confirmation, after which
 * confirmStatusDialog sends the change, or sends it at once. Request results arrive in callbacks
 * that write the shared orderDetails field and call the view.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvaria.kuryer326917.ActiveOrderDetailMapFragment;
import com.lanvaria.kuryer326917.ActiveOrderDetailsFragment;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeStatusCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.State;
import com.lanvaria.kuryer326917.request_model.CancelOrderRequestBody;

/**
 * Presenter for the map view of an active order. orderDetails is set by the loadOrderDetails
 * overloads and by a status change; openInfo returns early while it is still null.
 */
public class ActiveOrderDetailMapPresenter {
    private ActiveOrderDetailMapFragment view;
    private OrdersApi _ordersApi;
    private OrderDetails orderDetails;

    public ActiveOrderDetailMapPresenter(ActiveOrderDetailMapFragment view) {
        this.view = view;
        // The API client is fetched once here and used by every request this presenter makes.
        _ordersApi = OrdersApi.getInstance();
    }

    public void changeOrderStatus(OrderDetails orderdata, State state) {
        // States with a confirmation dialog are only shown to the user here; nothing is sent for
        // them until confirmStatusDialog runs.
        if (state.hasConfirmationDialog()) {
            view.onShowConfirmationDialog(state, orderdata);
        } else {
            this.confirmStatusChange(orderdata, state);
        }
    }

    public void confirmStatusDialog(OrderDetails orderdata, State state) {
        confirmStatusChange(orderdata, state);
    }

    public void callToSender() {
        // Requires orderDetails to be loaded and its sender and human to be present; only a null
        // phone is skipped.
        if (orderDetails.getFrom().getHuman().getPhone() != null) {
            phoneCall(orderDetails.getFrom().getHuman().getPhone());
        }
    }

    public void callToDispatcher() {
        phoneCall("+70000000000");
    }

    public void callToReceiver() {
        if (orderDetails.getTo().getHuman().getPhone() != null) {
            phoneCall(orderDetails.getTo().getHuman().getPhone());
        }
    }

    private void phoneCall(String phone) {
        // ACTION_CALL places the call directly rather than opening the dialer, so the app needs
        // the CALL_PHONE permission at runtime. The number is put after tel: as given.
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        view.startActivity(dialIntent);
    }

    public void openInfo() {
        if (orderDetails == null) return;

        ActiveOrderDetailsFragment controller = new ActiveOrderDetailsFragment();
        Bundle args = new Bundle();
        // The details fragment receives orderDetails as a parcelable argument under the key
        // orderDetails, so OrderDetails must stay Parcelable.
        args.putParcelable("orderDetails", orderDetails);

        controller.setArguments(args);
        // The map fragment is removed and the container's content is replaced in one transaction.
        // The new fragment is tagged activeOrderDetails so it can be found by that tag.
        view.getActivity().getSupportFragmentManager().beginTransaction()
                .remove(view)
                .replace(R.id.container_main_activity, controller, "activeOrderDetails")
                .commit();
    }

    public void cancelOrder(String reason, OrderDetails orderdata) {
        CancelOrderRequestBody requestBody = new CancelOrderRequestBody(reason);
        // Cancellation leaves orderDetails unchanged; on success the view is only told the order
        // was canceled, and a failure goes to the status-change error handler.
        _ordersApi.cancelOrder(Config.session.getAccessToken(), orderdata.getId(), requestBody, new OrderAddressChangeStatusCallback() {
            @Override
            public void onSuccess(OrderDetails order) {
                view.onOrderCanceled();
            }

            @Override
            public void onFailure(String message) {
                view.onOrderStatusChangeError(message);
            }
        });
    }

    private void confirmStatusChange(OrderDetails orderdata, State state) {
        // The server gets the state name, not its code. On success the returned details replace
        // orderDetails, which openInfo and the calls read, and the view shows them.
        _ordersApi.changeStatus(Config.session.getAccessToken(), orderdata.getId(), state.getName(), new OrderAddressChangeStatusCallback() {
            @Override
            public void onSuccess(OrderDetails order) {
                orderDetails = order;
                view.onOrderDetailsLoaded(order);
            }

            @Override
            public void onFailure(String message) {
                view.onOrderStatusChangeError(message);
            }
        });
    }

    public void loadOrderDetails(OrderDetails orderdata) {
        // Uses details already in hand, with no request, and shows them at once.
        orderDetails = orderdata;
        view.onOrderDetailsLoaded(orderDetails);
    }

    public void loadOrderDetails(Order orderdata) {
        // Fetches full details by the order's id; until the callback runs, orderDetails keeps its
        // previous value, which may be null.
        _ordersApi.getOrderDetails(Config.session.getAccessToken(), orderdata.getId(),
                new LoadOrderDetailsCallback() {
                    @Override
                    public void onSuccess(OrderDetails details) {
                        orderDetails = details;
                        view.onOrderDetailsLoaded(details);
                    }

                    @Override
                    public void onFailure(String message) {
                        view.onOrderDetailsLoadFailed(message);
                    }
                });
    }


}
