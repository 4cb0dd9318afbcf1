/*
 * Subclass of the osmdroid Marker whose two overrides, touch handling and click-listener setup,
 * hand their work to the parent unchanged.
 */
package com.lanvaria.kuryer326917.widgets;

import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class MapMarker extends Marker {
    public MapMarker(MapView mapView) {
        super(mapView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Returns the parent's result, so whether the touch is consumed does not change.
        return super.onTouchEvent(event, mapView);
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        super.setOnMarkerClickListener(listener);
    }
}
