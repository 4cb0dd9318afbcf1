/*
 * Event that carries an int count of newly loaded orders, fixed at construction.
 */
package com.lanvaria.kuryer326917.events;

public class NewOrdersLoadedEvent {
    private int count;

    public NewOrdersLoadedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
