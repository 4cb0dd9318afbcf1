/*
 * Presenter contract for the new orders list, which can also show an order on the map or open a
 * route from its details.
 */
package com.lanvaria.kuryer326917.IPresenters;

import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

public interface IAllOrdersPresenter {
    void loadNewOrders();
    void destroy();
    void showOnMap(Order order);
    void openMapBoxWithRoute(OrderDetails order);
}
