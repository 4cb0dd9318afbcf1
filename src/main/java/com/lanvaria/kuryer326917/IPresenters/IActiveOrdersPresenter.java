/*
 * Presenter contract for loading the active orders list and releasing it afterwards.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IActiveOrdersPresenter {
    void loadActiveOrders();
    void destroy();
}
