/*
 * Callbacks for a screen listing new orders: a signal before loading starts, the loaded list or a
 * failure, an empty result, and map points or a map error.
 */
package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.models.Order;

import java.util.List;

import org.osmdroid.util.GeoPoint;

public interface IAllOrdersView {
    void onLoadNewOrders(List<Order> orderList);
    void onFailureLoadNewOrders(String message);
    void onEmptyList();
    void onShowOnMapFailure(String message);
    void onGeoPointsList(List<GeoPoint> geoPointList);
    void onBeginLoadNewOrders();
}
