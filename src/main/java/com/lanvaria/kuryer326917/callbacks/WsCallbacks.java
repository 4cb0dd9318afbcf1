/*
 * Websocket listener in which the connect and new-order calls pass the WebsocketApi instance,
 * while the disconnect call passes nothing.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.api.WebsocketApi;
import com.lanvaria.kuryer326917.models.Order;

public interface WsCallbacks {

    void onConnected(WebsocketApi api);

    void onNewOrder(WebsocketApi api, Order order);

    void onDisconnected();

}
