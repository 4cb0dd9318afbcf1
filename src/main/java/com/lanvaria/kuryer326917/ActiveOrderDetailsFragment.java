/*
 * Shows one active order's details and lets the user act on it: advance its status, cancel it, pay
 * for a route point, attach a photo, call a number or open a map. On each start it reads either an
 * "orderDetails" or an "order" argument and passes it to ActiveOrderDetailsPresenter. The
 * presenter answers through public methods such as onOrderDetailsLoaded, onShowConfirmationDialog,
 * onOrderStatusChanged and onShowPreloader, which update the views and dialogs. Button and dialog
 * listeners send user input back to the presenter. Dialog fields hold the modal that is currently
 * shown, so a later presenter callback can dismiss it.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.callbacks.ChangeAddressStateBtnClickListener;
import com.lanvaria.kuryer326917.callbacks.ModalCustomCallback;
import com.lanvaria.kuryer326917.callbacks.PayOrderDialogListener;
import com.lanvaria.kuryer326917.modal_screen.CancelOrderDialog;
import com.lanvaria.kuryer326917.modal_screen.OrderChangeStatusModal;
import com.lanvaria.kuryer326917.modal_screen.OrderDoneModal;
import com.lanvaria.kuryer326917.modal_screen.PayOrderAddressDialog;
import com.lanvaria.kuryer326917.modal_screen.PreloaderModal;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.RoutePoint;
import com.lanvaria.kuryer326917.models.State;
import com.lanvaria.kuryer326917.models.factory.OrderDetailStateFactory;
import com.lanvaria.kuryer326917.presenters.ActiveOrderDetailsPresenter;
import com.lanvaria.kuryer326917.widgets.OrderPointsLayout;

import java.util.ArrayList;
import java.util.List;

public class ActiveOrderDetailsFragment extends Fragment {
    public static final String TAG = "ActiveOrderDetails";

    private ActiveOrderDetailsPresenter presenter;
    private ViewHolder holder;
    private CancelOrderDialog cancelDialog;
    private OrderChangeStatusModal statusDialog;
    private PayOrderAddressDialog payDialog;
    private PreloaderModal preloader;
    private View rootView;
    /**
     * data holds the "order" argument when no details argument was given. details is replaced by
     * each onOrderDetailsLoaded call, and the status and cancel actions use it.
     */
    private Order data;
    private OrderDetails details;

    /**
     * Handed to the route point layout in onCreateView, and passes the address's new state and
     * comment to the presenter in the same order.
     */
    public ChangeAddressStateBtnClickListener addressChangeStateListener = (addressId, state, comment) -> {
        presenter.changeOrderAddressState(addressId, state, comment);
    };

    /**
     * The presenter takes the address id first, so the arguments are reordered here and do not
     * keep the listener's order.
     */
    public PayOrderDialogListener payOrderDialogListener = (email, amount, addressId, paymentType) -> {
        presenter.onPayAddressDialogClicked(addressId, email, amount, paymentType);
    };

    public View.OnClickListener payBtnClickListener = (View view) -> {
        // Expects the clicked view's tag to be a RoutePoint; initPayBtn sets the destination point
        // as the pay button's tag.
        RoutePoint point = (RoutePoint) view.getTag();
        onShowPayDialog(point);
    };

    public View.OnClickListener uploadImageBtnClickListener = (View view) -> {
        // Expects the tag to be a boxed Integer that identifies the point whose photo is attached.
        presenter.onAttachPhotoDialogClicked((int) view.getTag());
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_active_order_details, container, false);
        // A new presenter is made each time the view is created, with this fragment as the target
        // of its callbacks.
        presenter = new ActiveOrderDetailsPresenter(this);
        holder = new ViewHolder(rootView);

        // These listeners are set here because onCreateView runs before onStart starts the
        // presenter, so they are in place before any details arrive.
        holder.orderPoints.setOnAddressStatusChangeClickCallback(addressChangeStateListener);
        holder.orderPoints.setOnPayBtnClickListener(payBtnClickListener);
        holder.orderPoints.setUploadPhotoBtnClickListener(uploadImageBtnClickListener);

        return rootView;
    }

    private boolean hasOrderDetailsArgument(){
        // Requires arguments to have been set; ActiveOrdersFragment gives a Bundle with an "order"
        // entry.
        return getArguments().getParcelable("orderDetails") != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A details argument takes priority over an "order" argument. This runs on every onStart,
        // so returning to the screen calls presenter.init again with the same argument.
        if(!hasOrderDetailsArgument()) {
            data = getArguments().getParcelable("order");
            presenter.init(data);
        }else{
            details = getArguments().getParcelable("orderDetails");
            presenter.init(details);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter the fragment is going away, after the superclass teardown.
        presenter.destroy();
    }

    // Pay dialog
    public void onClosePayDialog() {
        // Does nothing when no pay dialog is held, and clearing the field afterwards makes a
        // repeated call do nothing as well.
        if (payDialog == null) return;

        payDialog.dismiss();
        payDialog = null;
    }

    public void onShowPayDialog(RoutePoint point) {
        // A new dialog is made for each tap. It gets the tapped point and payOrderDialogListener,
        // so its pay button reaches the presenter through the argument-reordering listener.
        payDialog = new PayOrderAddressDialog();
        payDialog.setRoutePoint(point);
        payDialog.setPayBtnListener(payOrderDialogListener);
        payDialog.show(getFragmentManager(), null);
    }

    // Cancel Dialog
    public void onOrderCanceled(){
        // cancelDialog is null if the order was cancelled without the dialog having been opened.
        // The screen closes in either case.
        if(cancelDialog != null){
            cancelDialog.dismiss();
        }
        closeDetails();
    }

    public void onAddressStateChanged(int addressId, int state){
        Toast.makeText(getContext(), getString(R.string.address_state_changed), Toast.LENGTH_LONG).show();
    }

    private void showOrderCancelDialog(){
        cancelDialog = new CancelOrderDialog();
        cancelDialog.setModalCallback(new ModalCustomCallback() {
            @Override
            public void onOkClick() {
                // Reads the typed reason when OK is pressed and cancels the order held in details,
                // which is the most recently loaded one.
                presenter.cancelOrder(cancelDialog.getCancelReasonText(), details);
            }

            @Override
            public void onCancelClick() {

            }
        });
        cancelDialog.show(getFragmentManager(), null);
    }

    public void onOrderDetailsLoaded(OrderDetails details) {
        // Stored so later status and cancel actions act on this version of the order.
        this.details = details;

        setToolbarTitle(details.getId());

        // fill route points for displaying
        List<RoutePoint> orderPoints = new ArrayList<>();
        // The route order is origin, then the middle stops in list order, then destination. With
        // two middle stops the list is [from, m1, m2, to], four points; a null middle list gives
        // [from, to].
        orderPoints.add(details.getFrom());
        if(details.getMiddle() != null)
            orderPoints.addAll(details.getMiddle());
        orderPoints.add(details.getTo());

        displayRoutePoints(orderPoints);

        // initStateButton can close the screen when there is no next state; the pay button and
        // price lines below still run after it.
        initStateButton(details);
        initPayBtn(details);

        // The summary is shown as its plain String.valueOf text, with no formatting.
        holder.finalPrice.setText(String.valueOf(details.getSummary()));
    }

    private void initPayBtn(OrderDetails details){
        // Only the destination point's payment flag controls this button. Its tag is that point,
        // which payBtnClickListener reads back.
        if(!details.getTo().getPay().getIsPayNeed()) {
            holder.payBtn.setVisibility(View.GONE);
            return;
        }
        holder.payBtn.setTag(details.getTo());
        holder.payBtn.setOnClickListener(payBtnClickListener);
        holder.payBtn.setVisibility(View.VISIBLE);
    }

    public void displayRoutePoints(List<RoutePoint> orderPoints){
        // Details and the phone listener are set before renderOrderPoints so that drawing the
        // points can use them.
        holder.orderPoints.setOrderPoints(orderPoints);
        holder.orderPoints.setDetails(details);
        holder.orderPoints.setPhoneCallListener(phoneCallClickListener);
        holder.orderPoints.renderOrderPoints();
    }

    /**
     * Looks up the screen's views once and binds the status, cancel and map buttons. It is an
     * inner class, so its listeners can reach the fragment's presenter and fields.
     */
    private class ViewHolder {
        public TextView finalPrice;
        public Button cancelBtn;
        public Button displayOnMapBox;
        public OrderPointsLayout orderPoints;
        public Button changeStateBtn;
        public Button payBtn;

        public ViewHolder(View view) {
            orderPoints = view.findViewById(R.id.order_points);
            payBtn = view.findViewById(R.id.pay_btn);
            changeStateBtn = view.findViewById(R.id.status_btn);
            // statusBtnClickListener is a field initialised when the fragment is constructed,
            // before onCreateView builds this holder, so it is already set here.
            changeStateBtn.setOnClickListener(statusBtnClickListener);

            finalPrice = view.findViewById(R.id.final_price);
            displayOnMapBox = view.findViewById(R.id.map_btn);
            cancelBtn = view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(cancelBtnClickListener);

            displayOnMapBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openOnMap();
                }
            });
        }
    }

    private View.OnClickListener phoneCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects the clicked view's tag to be the phone number as a String.
            String phoneNumber = (String) view.getTag();
            presenter.phoneCall(phoneNumber);
        }
    };

    /**
     * Requires the host activity to be MainActivity with an action bar. The title is the order_num
     * string formatted with the order id.
     */
    private  void setToolbarTitle(long id) {
        ((MainActivity) getActivity()).getSupportActionBar()
                .setTitle(getResources().getString(R.string.order_num, id));
    }

    private View.OnClickListener statusBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the next State that initStateButton placed on this button.
            State state = (State)view.getTag();
            presenter.changeOrderStatus(details, state);
        }
    };

    private View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOrderCancelDialog();
        }
    };

    /**
     * A shared instance that maps an order's current state to the next state the button offers.
     */
    private OrderDetailStateFactory orderDetailStateFactory = OrderDetailStateFactory.getInstance();

    private void initStateButton(OrderDetails details){
        // A null next state means there is no further step, so the screen closes instead of
        // showing a button.
        State nextState = orderDetailStateFactory.getNextStateBasedOnCurrent(details.getState(), getContext());
        if(nextState == null) {
            closeDetails();
            return;
        }
        holder.changeStateBtn.setText(nextState.getStateBtnText());
        holder.changeStateBtn.setTag(nextState);
    }

    private void closeDetails(){
        // Removes this fragment, then goes back through onBackPressed to the previous screen.
        getActivity().getSupportFragmentManager()
                .beginTransaction().remove(this).commit();
        getActivity().onBackPressed();
    }

    public void onShowConfirmationDialog(State state, OrderDetails details) {
        // The dialog title comes from the target state. OK sends the confirmation to the presenter
        // and shows progress, and the dialog stays open until onOrderStatusChanged or
        // onOrderStatusChangeError dismisses it.
        statusDialog = new OrderChangeStatusModal();
        statusDialog.setModalTitle(state.getStateModalTitle());
        statusDialog.setModalCallback(new ModalCustomCallback() {
            @Override
            public void onOkClick() {
                presenter.confirmStatusDialog(details, state);
                statusDialog.showProgress();
            }

            @Override
            public void onCancelClick() {

            }
        });
        statusDialog.show(getFragmentManager(), null);
    }

    public void onOrderStatusChanged(OrderDetails details){
        if(statusDialog != null){
            statusDialog.dismiss();
        }
        // Shows a toast with the name of the state carried by the returned details.
        Toast.makeText(getContext(), details.getState().getName(), Toast.LENGTH_LONG).show();
    }

    private void openOrderClosedDialog(){
        OrderDoneModal doneModal = new OrderDoneModal();
        doneModal.show(getActivity().getSupportFragmentManager(), "doneOrderModal");
    }

    public void onOrderStatusChangeError(String error){
        if(statusDialog != null){
            statusDialog.dismiss();
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    public void onShowPreloader(){
        // A new preloader is created only when none is held, so overlapping loads do not stack
        // spinners, even before the first one's show has run.
        if(preloader == null) {
            preloader = new PreloaderModal();
            preloader.show(getFragmentManager(), "loading");
        }
    }

    public void onHidePreloader(){
        // Drops the reference after dismissing, so the next onShowPreloader creates a new one.
        if(preloader == null) return;
        preloader.dismiss();
        preloader = null;
    }

    public void onOrderDetailsLoadFailed(String error){
        Toast.makeText(getContext(), "Ошибка загрзуки деталей заказа", Toast.LENGTH_LONG).show();
    }

}
