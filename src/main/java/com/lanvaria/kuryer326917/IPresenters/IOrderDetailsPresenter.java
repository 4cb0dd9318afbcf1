/*
 * Presenter contract for a new order's details, set up from an Order or an OrderDetails, with a
 * map view and a two-step accept: a button click, then confirmation.
 */
package com.lanvaria.kuryer326917.IPresenters;

import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.OrderDetails;

public interface IOrderDetailsPresenter {
    void openOnMap();
    void init(Order data);
    void init(OrderDetails data);
    void acceptButtonClick();
    void acceptConfirmBtnClicked();
    void loadOrderDetails(Order order);
    void destroy();
    void fillFields();
    void onOrderDetailsLoaded(OrderDetails details);
}
