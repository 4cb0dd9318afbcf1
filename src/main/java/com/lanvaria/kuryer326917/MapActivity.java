/*
 * Shows an order's route and stops on an osmdroid map, with the courier's own position marked at
 * the last saved location. In onCreate the order passed in the launching Intent becomes two point
 * lists: the route line vertices and the numbered stop positions. Both are drawn only in the
 * first-layout listener, because fitting the camera to the route needs a measured view. While
 * started, the activity binds to the location service and registers a callback that logs each
 * update; it binds in onStart and unbinds in onStop, so every bind is matched by one unbind.
 */
package com.lanvaria.kuryer326917;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanvaria.kuryer326917.api.OpenRouteApi;
import com.lanvaria.kuryer326917.callbacks.LocationListenCallback;
import com.lanvaria.kuryer326917.callbacks.RouteLoadedCallback;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.Route;
import com.lanvaria.kuryer326917.models.RoutePoint;
import com.lanvaria.kuryer326917.response_models.openroute.DirectionsResponse;
import com.lanvaria.kuryer326917.services.LocationService;
import com.lanvaria.kuryer326917.services.LocationServiceBinder;
import com.lanvaria.kuryer326917.widgets.MapMarker;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class MapActivity extends AppCompatActivity {

    private MapView mapView;
    private MapController mapController;
    private Marker myPosition;
    private Toolbar toolbar;
    private List<Marker> requestMarkers;
    private Polyline lineRoute;
    private Context ctx;
    /**
     * Filled in onCreate from the order's route and drawn by the first-layout listener; it stays
     * null when no extras were passed, and generatePolyline returns early on null.
     */
    private List<GeoPoint> routePoints;
    /**
     * Stop positions in travel order: from, then middle points, then to. Each position's index
     * plus one becomes its marker label.
     */
    private List<GeoPoint> markers;
    private LocationService _locationService;
    /**
     * Set from bindService's return value and cleared on unbind or disconnect, so unbindService is
     * only attempted while a binding is recorded.
     */
    private boolean isBoundLocationService = false;
    private OpenRouteApi openRouteApi;
    /**
     * Text size handed to every numbered stop marker.
     */
    private final int MARKER_FONT_SIZE = 45;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        openRouteApi = OpenRouteApi.getInstance();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        setupBackButton();

        ctx = getApplicationContext();
        // Loads osmdroid's configuration from the app's default shared preferences before the map
        // view is set up below.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        requestMarkers = new ArrayList<>();
        markers = new ArrayList<>();
        mapView = findViewById(R.id.osmMap);

        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mapView.setBuiltInZoomControls(true);
        mapController = (MapController) mapView.getController();
        mapController.setZoom(18);

        // обрабатываем размер после разметки
        mapView.addOnFirstLayoutListener(firstLayoutListener);

        // The saved location must not be null, because the map centre and the own-position marker
        // both read its coordinates.
        Location location = Utils.getSavedLocation(App.getCurrentContext());

        GeoPoint startPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        mapController.setCenter(startPoint);

        myPosition = new Marker(mapView);
        myPosition.setIcon(getResources().getDrawable(R.drawable.self_position));
        // Anchor (0.5, 1.0) places the icon's bottom centre on the coordinate, so the tip of the
        // pin marks the spot.
        myPosition.setAnchor(0.5f, 1.0f);
        GeoPoint ownPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        myPosition.setPosition(ownPoint);
        mapView.getOverlays().add(myPosition);

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        // Without extras, routePoints stays null and markers stays empty, so the first-layout
        // listener draws nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.i("APP", "MapActivity not null");

            // The extras must carry a non-null "orderDetails" parcel, since both loaders below
            // dereference it.
            OrderDetails orderDetails = extras.getParcelable("orderDetails");
            loadPolylinePoints(orderDetails);
            loadMarkerPoints(orderDetails);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes the map, and the call still falls through to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setSupportActionBar in onCreate; before that, getSupportActionBar has no
     * toolbar to return.
     */
    private void setupBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private RouteLoadedCallback routeLoadedCallback = new RouteLoadedCallback() {
        @Override
        public void onRouteLoaded(DirectionsResponse directionsResponse) {
            Toast.makeText(MapActivity.this, "маршрут загружен", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onRouteLoadingFailure(String errorMsg) {
            Toast.makeText(MapActivity.this, errorMsg, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("APP", "MapActivity, onStart");

        // BIND_AUTO_CREATE starts the service if it is not running. The boolean result records
        // whether binding was accepted.
        isBoundLocationService = getApplicationContext().bindService(new Intent(getApplicationContext(), LocationService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The flag guard stops a second unbind after a release or a disconnect. An
     * IllegalStateException is only logged.
     */
    private void unbindLocationService() {
        Log.i("APP", "MapActivity, unbindLocationService");
        try {
            if (isBoundLocationService) {
                getApplicationContext().unbindService(mServiceConnection);
                isBoundLocationService = false;
            }
        } catch (IllegalStateException e) {
            Log.e("APP", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // osmdroid's MapView has to be told about activity resume and pause so it can restart and
        // suspend its own work.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("APP", "MapActivity, onStop");
        unbindLocationService();
    }

    @Override
    protected void onDestroy() {
        Log.i("APP", "MapActivity, onDestroy");
        super.onDestroy();
    }

    /**
     * Each Route entry becomes one line vertex in list order; getRoute must not return null.
     */
    private void loadPolylinePoints(OrderDetails orderDetails) {
        routePoints = new ArrayList<>();
        for (Route r : orderDetails.getRoute()) {
            routePoints.add(new GeoPoint(r.getLat(), r.getLng()));
        }
    }

    /**
     * Each of from, middle and to is optional, but a present point must have geo data. For
     * example, from, two middle stops and to give four positions, labelled 1 to 4.
     */
    private void loadMarkerPoints(OrderDetails orderDetails) {
        if (orderDetails.getFrom() != null) {
            GeoPoint startPoint = new GeoPoint(orderDetails.getFrom().getGeo().getLat(), orderDetails.getFrom().getGeo().getLng());
            markers.add(startPoint);
        }

        if (orderDetails.getMiddle() != null) {
            for (RoutePoint point : orderDetails.getMiddle()) {
                GeoPoint midPoint = new GeoPoint(point.getGeo().getLat(), point.getGeo().getLng());
                markers.add(midPoint);
            }
        }

        if (orderDetails.getTo() != null) {
            GeoPoint endPoint = new GeoPoint(orderDetails.getTo().getGeo().getLat(), orderDetails.getTo().getGeo().getLng());
            markers.add(endPoint);
        }
    }

    /**
     * Returns with nothing drawn for a null or empty list, so an order without a route still shows
     * its markers.
     */
    private void generatePolyline(List<GeoPoint> points) {
        if (points == null) return;
        if (points.isEmpty()) return;

        lineRoute = new Polyline();
        // A 12-pixel line with round joins and caps, so the corners between route segments look
        // smooth.
        lineRoute.setWidth(12);
        lineRoute.getPaint().setStrokeJoin(Paint.Join.ROUND);
        lineRoute.setColor(ctx.getResources().getColor(R.color.blue_text));
        lineRoute.setPoints(points);
        lineRoute.getPaint().setStrokeCap(Paint.Cap.ROUND);
        lineRoute.setGeodesic(true);
        mapView.getOverlays().add(lineRoute);

        // Fits the camera to all route points, with a 40-pixel border, zoom capped at 19 and no
        // animation.
        BoundingBox box = BoundingBox.fromGeoPoints(points);
        mapView.getController().setCenter(box.getCenter());
        mapView.zoomToBoundingBox(box, false, 40, 19, 0L);
    }

    private void generateMarkers(List<GeoPoint> geoPoints) {
        // markerNumber always equals i + 1, so labels run 1..n in the order of the markers list.
        int markerNumber = 0;
        for (int i = 0; i < geoPoints.size(); i++) {
            MapMarker marker = new MapMarker(mapView);
            marker.setPosition(geoPoints.get(i));
            marker.setAnchor(0.5f, 1.0f);
            marker.setTextLabelFontSize(MARKER_FONT_SIZE);
            markerNumber++;
            marker.setTextIcon(String.valueOf(markerNumber));
            // Markers are added after the polyline, so they are drawn on top of it.
            mapView.getOverlays().add(marker);
        }
    }

    /**
     * Runs once the map has real dimensions, which zoomToBoundingBox needs to compute the fitting
     * zoom.
     */
    private MapView.OnFirstLayoutListener firstLayoutListener = new MapView.OnFirstLayoutListener() {
        @Override
        public void onFirstLayout(View v, int left, int top, int right, int bottom) {
            generatePolyline(routePoints);
            generateMarkers(markers);
        }
    };

    private void animateCameraToPolyline(GeoPoint geoPoint) {
        mapView.getController().animateTo(geoPoint);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service's onBind returns a LocationServiceBinder; any other binder type
            // would throw here.
            LocationServiceBinder binder = (LocationServiceBinder) service;
            _locationService = binder.getService();
            // From here on, location updates from the service reach listenCallback.
            _locationService.setLocationListenerCallback(listenCallback);
            isBoundLocationService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the flag so unbindLocationService skips its unbind call.
            isBoundLocationService = false;
        }
    };

    private LocationListenCallback listenCallback = new LocationListenCallback() {
        @Override
        public void onRefreshLocation(Location location) {
            // Updates are only logged; the own-position marker keeps its initial location.
            Log.i("APP", "MapActivity, onRefreshLocation " + location.getLatitude() + " " + location.getLongitude());
        }
    };
}
