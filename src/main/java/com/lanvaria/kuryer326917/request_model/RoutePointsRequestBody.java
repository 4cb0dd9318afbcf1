/*
 * Request body carrying route points as two-element double arrays, built from a ready list or from
 * osmdroid GeoPoints.
 */
package com.lanvaria.kuryer326917.request_model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class RoutePointsRequestBody {

    public void setCoordinates(List<double[]> coordinates) {
        this.coordinates = coordinates;
    }

    public RoutePointsRequestBody(List<double[]> coordinates) {
        this.coordinates = coordinates;
    }

    public List<double[]> coordinates;

    //точки с геоскоцпии переделать в этот вид для DirectionsApi
    public static RoutePointsRequestBody fromWayPoints(List<GeoPoint> points){
        List<double[]> coordinates = new ArrayList();
        for (GeoPoint p: points) {
            Log.i("OpenRoute", String.valueOf(p.getLatitude()) + "," + String.valueOf(p.getLongitude()));
            // Each pair is latitude first, then longitude; for example, a point at 55.8, 49.0
            // becomes {55.8, 49.0}, and the input order of the points is kept.
            coordinates.add(new double[]{p.getLatitude(), p.getLongitude()});
        }

        return new RoutePointsRequestBody(coordinates);
    }

    public List<double[]> getCoordinates() {
        return coordinates;
    }
}
