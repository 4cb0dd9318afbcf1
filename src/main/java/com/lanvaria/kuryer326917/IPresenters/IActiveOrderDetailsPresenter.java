/*
 * Presenter contract for an active order's details: set up from an Order or an OrderDetails, load
 * details, change an address point's state, open the map.
 */
package com.lanvaria.kuryer326917.IPresenters;

import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

public interface IActiveOrderDetailsPresenter {
    void changeOrderAddressState(int addressId, int state, String comment);
    void openOnMap();
    void init(Order data);
    void init(OrderDetails detailsData);
    void loadOrderDetails(Order order);
    void onOrderDetailsLoaded(OrderDetails order);
    void destroy();
}
