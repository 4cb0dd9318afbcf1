/*
 * Delivers a loaded list of orders, or a failure message otherwise.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.models.Order;

import java.util.List;

public interface LoadOrdersCallback {
    void    onSuccess(List<Order> orderList);
    void    onFailure(String message);
}
