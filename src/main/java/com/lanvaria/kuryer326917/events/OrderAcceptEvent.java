/*
 * Event that wraps one OrderDetails value, set only by the constructor and read through
 * getOrderDetails.
 */
package com.lanvaria.kuryer326917.events;

import com.lanvaria.kuryer326917.models.OrderDetails;

public class OrderAcceptEvent {
    private OrderDetails orderDetails;

    public OrderAcceptEvent(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }
}
