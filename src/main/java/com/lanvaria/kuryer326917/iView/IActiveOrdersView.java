/*
 * Callbacks through which a screen receives loaded active orders, a load failure message, an empty
 * result, or one order's details to open on a map.
 */
package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

import java.util.List;

public interface IActiveOrdersView {
    void onLoadActiveOrders(List<Order> orderList);
    void onFailureLoadActiveOrders(String message);
    void onEmptyList();
    void openOrderDetailsMapFragment(OrderDetails orderDetails);
}
