/*
 * Presenter contract for loading the payment screen and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IPaymentPresenter {
    void loadPayment();
    void destroy();
}
