/*
 * Shows one active delivery order on an osmdroid map and lets the courier advance its status,
 * cancel it, call someone about it or open its info. onCreate reads the "order" and "orderDetails"
 * arguments and builds the presenter. onCreateView builds the ViewHolder, which wires the buttons
 * and waits for the map's first layout before asking the presenter to load details. The presenter
 * reports back through the public on… methods. onOrderDetailsLoaded stores the details, sets the
 * next-state button and redraws the route polyline and numbered stop markers. The dialog fields
 * are kept so that later presenter callbacks can hide their progress and dismiss them.
 */
package com.lanvaria.kuryer326917;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.callbacks.ModalCustomCallback;
import com.lanvaria.kuryer326917.callbacks.OnClickCallDialogListener;
import com.lanvaria.kuryer326917.modal_screen.CancelOrderDialog;
import com.lanvaria.kuryer326917.modal_screen.OrderCallModal;
import com.lanvaria.kuryer326917.modal_screen.OrderChangeStatusModal;
import com.lanvaria.kuryer326917.modal_screen.OrderDoneModal;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.Route;
import com.lanvaria.kuryer326917.models.RoutePoint;
import com.lanvaria.kuryer326917.models.State;
import com.lanvaria.kuryer326917.models.factory.OrderDetailStateFactory;
import com.lanvaria.kuryer326917.presenters.ActiveOrderDetailMapPresenter;
import com.lanvaria.kuryer326917.widgets.MapMarker;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class ActiveOrderDetailMapFragment extends Fragment {

    public static final String TAG = "ActiveOrderDetailsMap";
    /**
     * Text size for the stop number that generateMarkers draws on each marker icon.
     */
    private final int MARKER_FONT_SIZE = 45;
    private Order order;
    private OrderDetails orderDetails;
    private View rootView;
    private MapController mapController;
    private ViewHolder holder;
    private CancelOrderDialog cancelDialog;
    private OrderChangeStatusModal statusDialog;
    private OrderDetailStateFactory orderDetailStateFactory;
    private ActiveOrderDetailMapPresenter presenter;
    /**
     * Both lists are rebuilt from scratch on each load by composeRoutePoints and
     * composeMarkerPoints.
     */
    private List<GeoPoint> routePoints;
    private List<GeoPoint> markers;
    // Opens external navigation to the tapped route point
    private Marker.OnMarkerClickListener markerClickListener = (marker, mapView)->
    {
    // The title is set on each tap, just before the navigation intent is sent.
    marker.setTitle("Точка маршрута");
                // Passes the coordinates as the destination in the form lat,lng. For example, a
                // marker at 55.75, 37.62 gives daddr=55.75,37.62.
                Intent nav = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr="+marker.getPosition().getLatitude()+","+marker.getPosition().getLongitude()));
                mapView.getContext().startActivity(nav);
    // Returning false reports the tap as not handled by this listener.
    return false;
    };

    private OnClickCallDialogListener callClickListener = new OnClickCallDialogListener() {
        @Override
        public void onSenderCall() {
            presenter.callToSender();
        }

        @Override
        public void onReceiverCall() {
            presenter.callToReceiver();
        }

        @Override
        public void onDispatcherCall() {
            presenter.callToDispatcher();
        }
    };

    /**
     * Loading waits until the map has been laid out, so the bounding-box zoom in displayRouteOnMap
     * runs on a map with real dimensions. If both arguments are present, both are loaded, one
     * after the other.
     */
    private MapView.OnFirstLayoutListener firstLayoutListener = new MapView.OnFirstLayoutListener() {
        @Override
        public void onFirstLayout(View view, int left, int top, int right, int bottom) {
            if(order != null) {
                presenter.loadOrderDetails(order);
            }
            if(orderDetails != null) {
                presenter.loadOrderDetails(orderDetails);
            }
        }
    };

    private View.OnClickListener statusBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // The tag is the next State that initStateButton stored. Before the first load
                // finishes it is null, and null is what gets passed on.
                State state = (State)view.getTag();
                presenter.changeOrderStatus(orderDetails, state);
        }
    };

    private View.OnClickListener cancelBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                showOrderCancelDialog();
        }
    };

    public static ActiveOrderDetailMapFragment newInstance(String param1, String param2) {
        return new ActiveOrderDetailMapFragment();

    }

    public ActiveOrderDetailMapFragment() {
        // The state factory is a shared instance, fetched once when the fragment is constructed.
        orderDetailStateFactory = OrderDetailStateFactory.getInstance();
    }

    private void showOrderCancelDialog()
    {
        // A new dialog is built on each tap. The field keeps the latest one so that
        // onOrderCanceled and onOrderStatusChangeError can dismiss it.
        cancelDialog = new CancelOrderDialog();
        cancelDialog.setModalCallback(new ModalCustomCallback() {
            @Override
            public void onOkClick() {
                    // Sends the typed reason together with the details that are current when OK is
                    // pressed.
                    presenter.cancelOrder(cancelDialog.getCancelReasonText(), orderDetails);
            }

            @Override
            public void onCancelClick() {

            }
        });
        cancelDialog.show(getFragmentManager(), null);
    }

    /**
     * Asks the courier to confirm a move to the given state, using that state's modal title.
     */
    public void onShowConfirmationDialog(State state, OrderDetails details)
    {
        statusDialog = new OrderChangeStatusModal();
        statusDialog.setModalTitle(state.getStateModalTitle());
        statusDialog.setModalCallback(new ModalCustomCallback() {
            @Override
            public void onOkClick() {
                presenter.confirmStatusDialog(details, state);
                // The dialog stays open with its progress shown until onOrderDetailsLoaded or
                // onOrderStatusChangeError hides and dismisses it.
                statusDialog.showProgress();
            }

            @Override
            public void onCancelClick() {

            }
        });
        statusDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either parcelable may be absent. The first-layout listener only loads the ones that are
        // non-null.
        order = getArguments().getParcelable("order");
        orderDetails = getArguments().getParcelable("orderDetails");
        // The presenter is created here, so every listener that calls it depends on onCreate
        // having run.
        presenter = new ActiveOrderDetailMapPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initMap();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initMap(){
        // This runs in onStart, after onCreateView has built the holder. The route and markers
        // already drawn stay; onOrderDetailsLoaded replaces them.
        mapController = (MapController)holder.mapView.getController();
        // This is only the starting zoom. Once a route is drawn, zoomToBoundingBox replaces it.
        mapController.setZoom(18);


        holder.mapView.setBuiltInZoomControls(false);
    }

    /**
     * Stops are collected in the order from, middle points, to, and generateMarkers numbers them
     * in that order. A missing endpoint is skipped, so with no from and two middle points the
     * first middle point is labelled 1.
     */
    private void composeMarkerPoints(OrderDetails details)
    {
        markers = new ArrayList<>();
        if(details.getFrom() != null) {
            markers.add(new GeoPoint(details.getFrom().getGeo().getLat(), details.getFrom().getGeo().getLng()));
        }
        if(details.getMiddle() != null){
            for (RoutePoint p : details.getMiddle()){
                markers.add(new GeoPoint(p.getGeo().getLat(), p.getGeo().getLng()));
            }
        }
        if(details.getTo() != null) {
            markers.add(new GeoPoint(details.getTo().getGeo().getLat(), details.getTo().getGeo().getLng()));
        }
    }

    private void composeRoutePoints(OrderDetails details)
    {
        routePoints = new ArrayList<>();
        // getRoute() must not be null here, because the loop has no guard for it.
        for (Route r: details.getRoute()){
            routePoints.add(new GeoPoint(r.getLat(), r.getLng()));
        }
        Log.i(TAG, "points size:"+String.valueOf(routePoints.size()));
    }

    public void displayRouteOnMap(List<GeoPoint> points)
    {
        // A null list draws nothing and leaves the camera where it was.
        if(points == null)
            return;
        Log.i("route", String.valueOf(points.size()));

        Polyline line = new Polyline();
        line.setWidth(12);
        line.setColor(getContext().getResources().getColor(R.color.blue_text));
        line.setPoints(points);

        Paint p = line.getPaint();
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Geodesic drawing follows great-circle arcs between the vertices instead of straight
        // screen lines.
        line.setGeodesic(true);

        holder.mapView.getOverlays().add(line);

        // The box spans every route point. The map is centred on it and then fitted without
        // animation, leaving a 50-pixel border.
        BoundingBox box = BoundingBox.fromGeoPoints(points);
        holder.mapView.getController().setCenter(box.getCenter());
        holder.mapView.zoomToBoundingBox(box, false, 50);
    }

    private void generateMarkers(List<GeoPoint> markers)
    {
        if(markers == null)
            return;
        for(int i=0; i < markers.size(); i++)
        {
            MapMarker marker = new MapMarker(holder.mapView);
            marker.setOnMarkerClickListener(markerClickListener);
            marker.setPosition(markers.get(i));

            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setIcon(getResources().getDrawable(R.drawable.point));
            marker.setTextLabelFontSize(MARKER_FONT_SIZE);
            // Labels start at 1, so list index 0 shows "1" and index 3 shows "4".
            marker.setTextIcon(String.valueOf(i+1));
            holder.mapView.getOverlays().add(marker);
        }
    }


    public void onOrderDetailsLoaded(OrderDetails orderDetails)
    {
        setToolbarTitle(orderDetails.getId());
        // A pending status confirmation ends here, because a successful change arrives as a fresh
        // details load.
        if(statusDialog != null) {
            statusDialog.hideProgress();
            statusDialog.dismiss();
        }
        this.orderDetails = orderDetails;
        // This closes the screen when the state has no successor; then nothing more is drawn.
        initStateButton(orderDetails);
        // This stops drawing once the fragment is no longer attached.
        if (!isAdded()) return;
        composeRoutePoints(orderDetails);
        composeMarkerPoints(orderDetails);
        // Every overlay is removed before redrawing, so repeated loads do not stack polylines or
        // markers.
        holder.mapView.getOverlays().clear();
        displayRouteAndMarkers(routePoints, markers);
    }

    public void displayRouteAndMarkers(List<GeoPoint> routePoints, List<GeoPoint> markers)
    {
        // The route is drawn first and the markers second, so the markers sit above the line.
        displayRouteOnMap(routePoints);
        generateMarkers(markers);
    }


    public void onOrderCanceled()
    {
        if(cancelDialog != null)
            cancelDialog.dismiss();
        // A successful cancel always leaves the screen after the dialog is dismissed.
        closeDetails();
    }

    public void onOrderStatusChangeError(String message)
    {
        // Both dialogs are closed because the error may follow either a cancel or a status change.
        if(cancelDialog != null)
            cancelDialog.dismiss();
        if(statusDialog != null) {
            statusDialog.hideProgress();
            statusDialog.dismiss();
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void closeDetails()
    {
        // The fragment is removed first, and then a back press is sent to the host activity.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().onBackPressed();
    }

    public void onOrderDetailsLoadFailed(String error)
    {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    private void initStateButton(OrderDetails orderDetails)
    {
        // The next state is derived from the order's current state. The button text and tag are
        // both taken from it, so what the courier sees matches what statusBtnClickListener sends.
        State nextState = orderDetailStateFactory.getNextStateBasedOnCurrent(orderDetails.getState(), getContext());
        if(nextState == null){
            closeDetails();
        } else{
            holder.changeStateBtn.setText(nextState.getStateBtnText());
            holder.changeStateBtn.setTag(nextState);
        }
    }

    private void openOrderClosedDialog()
    {
        OrderDoneModal orderDoneModal = new OrderDoneModal();
        orderDoneModal.show(getActivity().getSupportFragmentManager(), "doneOrderModal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_active_order_details_map, container, false);
        holder = new ViewHolder(rootView);

        return rootView;

    }

    private void openCallDialog()
    {
        OrderCallModal call = new OrderCallModal();
        call.setClickCallback(callClickListener);
        call.show(getFragmentManager(), "callDialog");
    }

    private void setToolbarTitle(long num)
    {
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.order_num, num));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Looks up the layout's views once and attaches their click listeners. It is built in
     * onCreateView, before initMap and the drawing methods use its mapView.
     */
    private class ViewHolder {
        public MapView mapView;
        public Button infoBtn;
        public ImageButton callBtn;
        private Button changeStateBtn;
        private Button cancelBtn;

        public ViewHolder(View view) {
            mapView = view.findViewById(R.id.osmMap);
            // Multi-touch lets the user pinch to zoom and rotate the map.
            mapView.setMultiTouchControls(true);
            mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);

            infoBtn = view.findViewById(R.id.info_btn);
            callBtn = view.findViewById(R.id.callBtn);
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCallDialog();
                }
            });

            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        presenter.openInfo();
                }
            });

            // This registration is what starts the first details load once the map is laid out.
            mapView.addOnFirstLayoutListener(firstLayoutListener);

            cancelBtn = view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(cancelBtnClickListener);


            changeStateBtn = view.findViewById(R.id.status_btn);
            // The status button only works after initStateButton has tagged it with a State.
            changeStateBtn.setOnClickListener(statusBtnClickListener);
        }
    }
}
