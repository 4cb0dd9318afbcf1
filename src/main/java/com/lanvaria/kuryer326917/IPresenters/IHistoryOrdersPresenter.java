/*
 * Presenter contract for loading the order history and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IHistoryOrdersPresenter {
    void loadHistoryOrders();
    void destroy();
}
