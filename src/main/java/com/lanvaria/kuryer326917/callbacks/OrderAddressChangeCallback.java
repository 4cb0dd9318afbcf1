/*
 * Delivers an OrderStatusResponse after an address change; onFailure carries no error detail.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.OrderStatusResponse;

public interface OrderAddressChangeCallback {

    void    onSuccess(OrderStatusResponse status);

    void    onFailure();

}
