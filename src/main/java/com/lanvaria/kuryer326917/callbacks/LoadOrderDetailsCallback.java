/*
 * Delivers loaded order details on success, or a failure message otherwise.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.models.OrderDetails;

public interface LoadOrderDetailsCallback {

    void onSuccess(OrderDetails orderDetails);

    void    onFailure(String message);
}
