/*
 * Shows one order's details through a presenter. onCreateView builds the presenter with this
 * fragment as its view and hands it the order from the arguments, and onStart asks it to fill the
 * fields. The presenter answers through the IOrderDetailsView callbacks below. Accepting an order
 * goes through a confirmation modal that shows progress until the presenter reports a new state or
 * an error. When the new state code is 1, a sticky OrderAcceptEvent is posted and the fragment
 * pops itself off the back stack.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.IPresenters.IOrderDetailsPresenter;
import com.lanvaria.kuryer326917.callbacks.ModalCustomCallback;
import com.lanvaria.kuryer326917.events.OrderAcceptEvent;
import com.lanvaria.kuryer326917.iView.IOrderDetailsView;
import com.lanvaria.kuryer326917.modal_screen.OrderChangeStatusModal;
import com.lanvaria.kuryer326917.modal_screen.PreloaderModal;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.RoutePoint;
import com.lanvaria.kuryer326917.presenters.OrderDetailsPresenter;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.OrderPointsLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsFragment extends Fragment implements IOrderDetailsView {

    private IOrderDetailsPresenter presenter;
    private ViewHolder holder;
    private View rootView;
    private Order data;
    private OrderChangeStatusModal _modal;
    private OrderDetails details;
    private PreloaderModal preloader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);

        // The presenter gets this fragment as its view and reports back through the interface
        // methods below.
        presenter = new OrderDetailsPresenter(this);
        holder = new ViewHolder(rootView);

        // The arguments must exist and carry an Order parcel under "order"; otherwise getArguments
        // or init would fail.
        data = getArguments().getParcelable("order");
        presenter.init(data);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment asks the presenter to fill the fields
        // again.
        presenter.fillFields();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the fragment.
        presenter.destroy();
    }

    /**
     * Looks up the views once and sends both clicks straight to the presenter.
     */
    private class ViewHolder {

        public TextView finalPrice;
        public LinearLayout displayOnMapBox;
        public FButton acceptBtn;
        public OrderPointsLayout orderPoints;

        public ViewHolder(View view) {
            orderPoints = view.findViewById(R.id.order_points);
            finalPrice = view.findViewById(R.id.final_price);
            displayOnMapBox = view.findViewById(R.id.display_on_map_box);
            acceptBtn = view.findViewById(R.id.accept_btn);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.acceptButtonClick();
                }
            });

            displayOnMapBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openOnMap();
                }
            });
        }
    }

    @Override
    public void onOpenAcceptDialog() {
        // A new modal is made on each request. OK shows progress and leaves the modal open until
        // onOrderStatusChanged or onOrderStatusChangeError dismisses it.
        _modal = new OrderChangeStatusModal();
        _modal.setModalCallback(new ModalCustomCallback() {
            @Override
            public void onOkClick() {
                _modal.showProgress();
                presenter.acceptConfirmBtnClicked();
            }

            @Override
            public void onCancelClick() {

            }
        });
        _modal.show(getActivity().getSupportFragmentManager(), "accept_order");
    }

    public void onShowPreloader() {
        // прелоадер уже показан
        if (preloader != null && preloader.isVisible()) return;

        preloader = new PreloaderModal();
        // The new instance replaces the stored reference, so onHidePreloader dismisses the most
        // recent one.
        preloader.show(getFragmentManager(), "loading");
    }

    public void onHidePreloader() {
        // Does nothing when a preloader was never shown.
        if (preloader == null) return;
        preloader.dismiss();
    }

    @Override
    public void onOrderDetailsLoaded(OrderDetails details) {
        this.details = details;
        setToolbarTitle(details.getId());

        // Builds the stop list in travel order: from, any middle points, then to.
        List<RoutePoint> points = new ArrayList<>();
        points.add(details.getFrom());
        if (details.getMiddle() != null) points.addAll(details.getMiddle());
        points.add(details.getTo());
        displayRoutePoints(points);

        holder.finalPrice.setText(String.valueOf(details.getSummary()));
    }

    public void displayRoutePoints(List<RoutePoint> points) {
        // This details screen hides the photo upload buttons before the points are rendered.
        holder.orderPoints.setUploadPhotoBtnHidden(true);
        holder.orderPoints.setDetails(details);

        holder.orderPoints.setOrderPoints(points);
        holder.orderPoints.renderOrderPoints();
    }

    public void onHideAcceptBtn() {
        holder.acceptBtn.setVisibility(View.GONE);
    }

    /**
     * The host activity must be a MainActivity. The title is the order_num string resource
     * formatted with the order id.
     */
    private void setToolbarTitle(long orderId) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.order_num, orderId));
    }

    private void closeDetails() {
        // Pops this fragment and goes back to the previous back stack entry.
        getFragmentManager().popBackStack();
    }

    public void onDataNotLoaded() {
        Toast.makeText(getContext(),
                getResources().getString(R.string.order_not_loaded_yet),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onOrderStatusChanged(OrderDetails details) {
        // Closes the confirmation modal, which is still showing its progress state.
        if (_modal != null) _modal.dismiss();

        // Only state code 1 posts the event and closes the details. Because the event is sticky, a
        // subscriber that registers later still receives it.
        if (details.getState().getCode() == 1) {
            EventBus.getDefault().postSticky(new OrderAcceptEvent(details));
            closeDetails();
        }

        // The new state's name is shown for every status change, including code 1.
        Toast.makeText(getContext(),
                details.getState().getName(),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onOrderStatusChangeError(String errorMsg) {
        // Dismisses the modal so it does not stay in its progress state after a failure.
        if (_modal != null) _modal.dismiss();
        Toast.makeText(getContext(),
                errorMsg,
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onOrderDetailsLoadFailed(String errorMsg) {
        // Shows a fixed load error message when the presenter reports a failure.
        Toast.makeText(getContext(), "Ошибка загрзуки деталей заказа", Toast.LENGTH_LONG).show();
    }
}
