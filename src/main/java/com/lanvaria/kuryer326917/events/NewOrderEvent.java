/*
 * Event that wraps a single Order; the field is set only by the constructor.
 */
package com.lanvaria.kuryer326917.events;

import com.lanvaria.kuryer326917.models.Order;

public class NewOrderEvent {

    private Order data;

    public Order getOrder() {
        return data;
    }

    public NewOrderEvent(Order data) {
        this.data = data;
    }

}
