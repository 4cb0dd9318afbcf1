/*
 * Delivers updated order details after an address status change, or a failure message.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.models.OrderDetails;

public interface OrderAddressChangeStatusCallback {

    void    onSuccess(OrderDetails orderDetails);

    void    onFailure(String message);

}
