/*
 * Event object that stores the TestModel payload passed to its constructor.
 */
package com.lanvaria.kuryer326917.events;

import com.lanvaria.kuryer326917.models.TestModel;

public class NotificationNewOrder {
    private TestModel data;

    public NotificationNewOrder(TestModel data) {
        this.data = data;
    }
}
