/*
 * Delivers the loaded list of payment method items, or an error string on failure.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;

import java.util.List;

public interface PaymentMethodsLoadCallback {

    void onMethodsLoaded(List<PaymentMethodResponseItem> methods);

    void onError(String error);
}
