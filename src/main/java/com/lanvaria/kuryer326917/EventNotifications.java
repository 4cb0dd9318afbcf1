/*
 * Keeps a single lazily created instance that posts a NotificationNewOrder event, carrying the
 * given TestModel, to the default EventBus for any registered subscriber. The instance stores
 * App's current context once, when it is first created.
 */
package com.lanvaria.kuryer326917;

import android.content.Context;
import android.util.Log;

import com.lanvaria.kuryer326917.events.NotificationNewOrder;
import com.lanvaria.kuryer326917.models.TestModel;

import org.greenrobot.eventbus.EventBus;

public class EventNotifications {
    private static EventNotifications instance;
    private Context _context;

    private EventNotifications() {
        _context = App.getCurrentContext();
    }
    public static EventNotifications getInstance() {
        if (instance == null) instance = new EventNotifications();
        return instance;
    }

    public void initNewOrderEvent(TestModel model) {
        Log.d("APP","EventNotifications, newOrder()");
        EventBus.getDefault().post(new NotificationNewOrder(model));
    }
}
