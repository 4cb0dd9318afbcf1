/*
 * Callbacks through which a screen receives past orders, a load failure message, or an empty
 * result.
 */
package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.models.Order;

import java.util.List;

public interface IHistoryOrdersView {
    void onLoadHistoryOrders(List<Order> orders);
    void onFailureLoadHistoryOrders(String message);
    void onEmptyList();
}
