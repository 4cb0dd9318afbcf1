/*
 * Backs the active order details screen: it loads or accepts order details and sends status
 * changes, cancellations, payments and per-address state changes through OrdersApi. It also
 * manages a photo uploader registered on EventBus and opens the map screen. Most network callbacks
 * first check that destroy has not cleared the view before updating it. changeOrderStatus either
 * asks the view to confirm, with confirmStatusDialog then sending the request, or sends it at
 * once.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.kuryer326917.ActiveOrderDetailMapFragment;
import com.lanvaria.kuryer326917.ActiveOrderDetailsFragment;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IActiveOrderDetailsPresenter;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeStatusCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressPayCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.State;
import com.lanvaria.kuryer326917.request_model.CancelOrderRequestBody;
import com.lanvaria.kuryer326917.request_model.ChangeAddressStateBody;
import com.lanvaria.kuryer326917.request_model.OrderAddressPayBody;
import com.lanvaria.kuryer326917.response_models.OrderStatusResponse;
import com.lanvaria.kuryer326917.utils.RoutePointImageUploader;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the active order details screen. detailsData comes from init(OrderDetails), a
 * successful load or status change, or orderStatusCallback; the pay, address-state and map actions
 * read it.
 */
public class ActiveOrderDetailsPresenter implements IActiveOrderDetailsPresenter {
    private OrdersApi _ordersApi;
    ActiveOrderDetailsFragment _view;
    private RoutePointImageUploader uploader;
    private OrderDetails detailsData;
    Order data;
    /**
     * Reusable status callback: a success replaces detailsData and reports only a status change,
     * without the loaded-details update that confirmStatusChange also makes.
     */
    private OrderAddressChangeStatusCallback orderStatusCallback = new OrderAddressChangeStatusCallback() {
        @Override
        public void onSuccess(OrderDetails order) {
            detailsData = order;
            _view.onOrderStatusChanged(order);
        }

        @Override
        public void onFailure(String message) {
            _view.onOrderStatusChangeError(message);
        }
    };

    public ActiveOrderDetailsPresenter(ActiveOrderDetailsFragment view) {
        _view = view;
        _ordersApi = OrdersApi.getInstance();
    }

    public void changeOrderStatus(OrderDetails orderdata, State state) {
        if (state.hasConfirmationDialog()) {
            _view.onShowConfirmationDialog(state, orderdata);
        } else {
            this.confirmStatusChange(orderdata, state);
        }
    }

    public void onAttachPhotoDialogClicked(int addressId) {
        // A new photo request replaces the previous uploader; unregistering the old one first
        // keeps it from still receiving EventBus events for the earlier address.
        if(uploader != null) {
            EventBus.getDefault().unregister(uploader);
        }
        // The uploader is bound to one addressId, so each opening of the dialog needs a fresh
        // instance.
        uploader = new RoutePointImageUploader(_view, addressId);
        EventBus.getDefault().register(uploader);
        uploader.openChooseSourceModal();
    }

    public void onPayAddressDialogClicked(int addressId, String email, Double amount, int paymentType) {
        // Both result callbacks hide the preloader shown here, but only while the view still
        // exists.
        _view.onShowPreloader();
        OrderAddressPayBody data = new OrderAddressPayBody(addressId, email, amount, paymentType);
        // detailsData must be set before this is called, because its id names the order being
        // paid.
        _ordersApi.payOrderAddress(Config.session.getAccessToken(), detailsData.getId(), data, new OrderAddressPayCallback() {
            @Override
            public void onPayed(String message) {
                if(_view != null) {
                    // The server's message is shown as is for both success and error; only success
                    // also closes the pay dialog.
                    Toast.makeText(_view.getContext(), message, Toast.LENGTH_LONG).show();
                    _view.onClosePayDialog();
                    _view.onHidePreloader();
                }
            }

            @Override
            public void onPayError(String message) {
                if(_view != null) {
                    Toast.makeText(_view.getContext(), message, Toast.LENGTH_LONG).show();
                    _view.onHidePreloader();
                }
            }
        });
    }

    @Override
    public void changeOrderAddressState(int addressId, int state, String comment) {
        ChangeAddressStateBody requestData = new ChangeAddressStateBody(addressId, state, comment);

        // On success the view gets back the addressId and state that were sent, not values from
        // the response. A failure is only logged, so the view is not told and keeps its old
        // address state.
        _ordersApi.changeOrderAddressState(Config.session.getAccessToken(), detailsData.getId(), requestData, new OrderAddressChangeCallback() {
            @Override
            public void onSuccess(OrderStatusResponse order) {
                if(_view != null)
                    _view.onAddressStateChanged(addressId, state);
            }

            @Override
            public void onFailure() {
                Log.i("APP", "Ошибка изменения статуса адреса заказа");
            }
        });
    }

    public void cancelOrder(String reason, OrderDetails orderData) {
        CancelOrderRequestBody requestBody = new CancelOrderRequestBody(reason);
        // Cancellation leaves detailsData unchanged.
        _ordersApi.cancelOrder(Config.session.getAccessToken(), orderData.getId(), requestBody, new OrderAddressChangeStatusCallback() {
            @Override
            public void onSuccess(OrderDetails order) {
                if(_view != null)
                    _view.onOrderCanceled();
            }

            @Override
            public void onFailure(String message) {
                if(_view != null)
                    _view.onOrderStatusChangeError(message);
            }
        });
    }


    public void confirmStatusDialog(OrderDetails orderdata, State state) {
        confirmStatusChange(orderdata, state);
    }

    /**
     * Success updates the view twice, as a status change and as loaded details, and replaces
     * detailsData, which the pay, address-state and map actions read.
     */
    private void confirmStatusChange(OrderDetails orderdata, State state) {
        _ordersApi.changeStatus(Config.session.getAccessToken(), orderdata.getId(), state.getName(), new OrderAddressChangeStatusCallback() {
            @Override
            public void onSuccess(OrderDetails order) {
                detailsData = order;
                if(_view != null) {
                    _view.onOrderStatusChanged(order);
                    _view.onOrderDetailsLoaded(order);
                }
            }

            @Override
            public void onFailure(String message) {
                if(_view != null)
                    _view.onOrderStatusChangeError(message);
            }
        });
    }

    @Override
    public void openOnMap() {
        // Does nothing until details exist, so the map action before the first load is a no-op.
        if(detailsData == null) return;

        ActiveOrderDetailMapFragment controller = new ActiveOrderDetailMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("orderDetails", detailsData);

        controller.setArguments(args);
        // The details fragment is removed and replaced by the map fragment in one transaction. The
        // map fragment receives detailsData under the key orderDetails.
        _view.getActivity().getSupportFragmentManager().beginTransaction()
            .remove(_view)
            .replace(R.id.container_main_activity, controller)
            .commit();
    }

    @Override
    public void init(Order data) {
        // Keeps the summary order and starts a network load; detailsData keeps its old value until
        // the load succeeds.
        this.data = data;
        loadOrderDetails(data);
    }

    @Override
    public void init(OrderDetails detailsData) {
        // Uses details already in hand and shows them at once, with no request.
        this.detailsData = detailsData;
        _view.onOrderDetailsLoaded(detailsData);
    }

    @Override
    public void loadOrderDetails(Order order) {
        Log.i("OrderStatus", String.valueOf(order.getId()));
        // Called on _view without a null check, so this must run while the view is attached.
        _view.onShowPreloader();
        _ordersApi.getOrderDetails(Config.session.getAccessToken(), order.getId(), new LoadOrderDetailsCallback() {
            @Override
            public void onSuccess(OrderDetails order) {
                // detailsData is replaced even if the view was destroyed in the meantime; only the
                // view updates are skipped.
                detailsData = order;
                if(_view != null) {
                    _view.onHidePreloader();
                    _view.onOrderDetailsLoaded(order);
                }
            }

            @Override
            public void onFailure(String message) {
                if(_view != null) {
                    _view.onHidePreloader();
                    _view.onOrderDetailsLoadFailed(message);
                }
            }
        });
    }

    public void phoneCall(String phone) {
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission; the number is
        // put after tel: as given.
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        _view.startActivity(dialIntent);
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetails order) {

    }

    /**
     * Clears the view reference; the request callbacks check for this null and skip the view. The
     * photo uploader, which holds the view, is unregistered from EventBus.
     */
    @Override
    public void destroy() {
        _view = null;
        if(uploader != null) {
            EventBus.getDefault().unregister(uploader);
        }
    }
}
