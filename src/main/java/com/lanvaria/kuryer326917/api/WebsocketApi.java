/*
 * Keeps one WebSocket connection to the server at Config.WEBSOCKET_URL and turns its push messages
 * into WsCallbacks calls. A caller takes the lazily created instance, registers callbacks with
 * setCallbacks, and calls connect, which builds a new socket, attaches the listener and opens it
 * in the background; once connected it sends an auth token with sendAuthToken. Incoming text is
 * parsed as JSON and dispatched on its command field: a new-order message becomes an Order passed
 * to onNewOrder, while update-order is accepted and ignored. Connect errors are reported as
 * onDisconnected.
 */
package com.lanvaria.kuryer326917.api;

import android.util.Log;

import com.google.gson.Gson;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.callbacks.WsCallbacks;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.request_model.ws.AuthBody;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebsocketApi {

    public static final String TAG = "WebsocketApi";

    public static final String EVENT_TYPE_NEW_ORDER = "new-order";
    public static final String EVENT_TYPE_UPDATE_ORDER = "update-order";

    /**
     * Connection timeout in milliseconds for createSocket, so 5000 allows five seconds to open the
     * socket.
     */
    public static final int CONNECTION_TIMEOUT = 5000;

    private static WebsocketApi instance;

    private WebsocketApi() {
    }

    public static WebsocketApi getInstance() {
        if (instance == null) {
            instance = new WebsocketApi();
        }
        return instance;
    }

    private WebSocketFactory wsFactory = new WebSocketFactory();

    /**
     * Null until connect first runs; each later connect replaces it with a new socket.
     */
    private WebSocket ws;

    private WsCallbacks callbacks;

    public void setCallbacks(WsCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    //INITIAL INSTRUCTIONS
    public void connect() {
        try {
            // If socket creation throws, the error is only printed: ws keeps its previous value
            // and no callback is told.
            ws = wsFactory.createSocket(Config.WEBSOCKET_URL, CONNECTION_TIMEOUT);
            // The listener is attached before connecting so that onConnected or onConnectError
            // cannot fire unobserved.
            initListeners();
            ws.connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendAuthToken(AuthBody body) {

        String json = new Gson().toJson(body);

        // A socket that is not open drops the message silently; connect must have run first, since
        // ws is null before that.
        if(!ws.isOpen()) return;
        Log.i(TAG, "send auth token");
        ws.sendText(json);
    }

    private void initListeners() {
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String data) throws Exception {
                // Messages that arrive before setCallbacks are dropped, not queued.
                if (callbacks == null) return;

                JSONObject message = new JSONObject(data);
                Gson gson = new Gson();

                // Each message must be a JSON object with a string command field; unknown commands
                // fall through the switch and are ignored.
                switch (message.getString("command")) {
                    case EVENT_TYPE_NEW_ORDER:
                        //Обработка выходящего заказа из интернета
                        Order order = gson.fromJson(message.getJSONObject("data").toString(), Order.class);
                        callbacks.onNewOrder(WebsocketApi.this, order);
                        break;

                    case EVENT_TYPE_UPDATE_ORDER:
                        //Обновление какой то инфы у заказа
                        break;
                }

            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
                cause.printStackTrace();
                Log.i(TAG, "ws connect error");
                if (callbacks != null) {
                    // A failed connect is reported as onDisconnected; nothing here retries the
                    // connection.
                    callbacks.onDisconnected();
                }
            }

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);
                Log.i(TAG, "ws connected");
                if (callbacks != null) {
                    callbacks.onConnected(WebsocketApi.this);
                }
            }
        });
    }


}
