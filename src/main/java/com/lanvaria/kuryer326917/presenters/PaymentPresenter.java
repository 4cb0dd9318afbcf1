/*
 * Fetches the page stored under the "payment" key through UtilsApi and passes its title and text
 * to the view. destroy clears the view, so a response arriving later is dropped, and a null page
 * is ignored without telling the view.
 */
package com.lanvaria.kuryer326917.presenters;

import com.lanvaria.kuryer326917.IPresenters.IPaymentPresenter;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IPaymentFragmentView;
import com.lanvaria.kuryer326917.response_models.PageResponse;

public class PaymentPresenter implements IPaymentPresenter {

    private IPaymentFragmentView _view;
    private UtilsApi utilsApi;

    public PaymentPresenter(IPaymentFragmentView view){
        this._view = view;
         utilsApi = UtilsApi.getInstance();
    }

    @Override
    public void loadPayment() {
        utilsApi.getPages("payment", new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast: the callback is assumed to deliver a PageResponse for this
                // request.
                PageResponse payment = (PageResponse)data;
                if (_view != null && payment != null){
                    _view.onSetTitle(payment.getTitle());
                    _view.onSetText(payment.getText());
                }
            }

            @Override
            public void onError(String message) {
                if (_view != null)
                _view.onFailLoad(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
    }
}
