/*
 * Sets up process-wide objects when the process starts. It builds two Retrofit clients, one for
 * the app's API at Config.BASE_URL and one for the routing API, plus the four service interfaces
 * made from them. All of these sit in static fields that the getters hand out. The class also
 * subscribes to the default EventBus: a UserAuthorizedEvent starts LocationService and connects
 * the shared WebsocketApi with wsCallbacks, and a StopServiceEvent stops the service. Once
 * connected, the socket is authenticated with the session's access token, and each pushed order is
 * reposted as a NewOrderEvent.
 */
package com.lanvaria.kuryer326917;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvaria.kuryer326917.api.WebsocketApi;
import com.lanvaria.kuryer326917.callbacks.WsCallbacks;
import com.lanvaria.kuryer326917.events.NewOrderEvent;
import com.lanvaria.kuryer326917.events.StopServiceEvent;
import com.lanvaria.kuryer326917.events.UserAuthorizedEvent;
import com.lanvaria.kuryer326917.iapi.IOpenRoute;
import com.lanvaria.kuryer326917.iapi.IOrdersApi;
import com.lanvaria.kuryer326917.iapi.IUserApi;
import com.lanvaria.kuryer326917.iapi.IUtilsApi;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.request_model.ws.AuthBody;
import com.lanvaria.kuryer326917.services.LocationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services, keeps the application context and the Firebase token, and starts
 * the location service and the order socket once a courier is authorized.
 */
public class App extends Application {

    /**
     * Base URL of the routing service; Retrofit requires a base URL that ends in a slash, as this
     * one does.
     */
    private static final String OPEN_ROUTE_URL = "https://api.openrouteservice.org/v2/";

    /**
     * Holds the application context, which lives as long as the process, so keeping it in a static
     * field does not pin an Activity. The preference helpers below and RulesFragment's toasts read
     * it.
     */
    private static Context currentContext;

    /**
     * Client for the app's own API; getRetroUsers and getRetroOrders both return this one
     * instance.
     */
    private static Retrofit retrofit;
    private static Retrofit retroOpenRoute;

    private static IUserApi usersApi;
    private static IOrdersApi ordersApi;
    private static IUtilsApi utilsApi;
    private static IOpenRoute openRouteApi;

    /**
     * Socket callbacks run on the socket's thread. NewOrderEvent subscribers use ThreadMode.MAIN.
     */
    private final WsCallbacks wsCallbacks = new WsCallbacks() {
        @Override
        public void onConnected(WebsocketApi api) {
            // Config.session is read at connect time and must be non-null by then, or
            // getAccessToken cannot be called on it.
            api.sendAuthToken(new AuthBody(Config.session.getAccessToken()));
        }

        @Override
        public void onNewOrder(WebsocketApi api, Order order) {
            // The callback itself does no UI work; posting to the bus decouples the socket from
            // whichever screens are listening.
            EventBus.getDefault().post(new NewOrderEvent(order));
        }

        @Override
        public void onDisconnected() {
            Log.i("APP", "App, websocket disconnected");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before getFirebaseToken or onFirebaseTokenUpdated run, since both
        // dereference it.
        currentContext = getApplicationContext();

        // Retrofit only finds the main thread by itself on a device, so the executor is set here.
        retrofit = new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // A separate client is needed because the routing API has its own base URL. It uses the
        // same converter and main-thread executor, so both clients deliver responses the same way.
        retroOpenRoute = new Retrofit.Builder()
                .baseUrl(OPEN_ROUTE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        // The rest of the app reaches these services only through the static getters, so they must
        // be created here before any screen issues a request.
        usersApi = retrofit.create(IUserApi.class);
        ordersApi = retrofit.create(IOrdersApi.class);
        utilsApi = retrofit.create(IUtilsApi.class);
        openRouteApi = retroOpenRoute.create(IOpenRoute.class);

        // Registering is what lets the two @Subscribe methods below receive events; without it,
        // authorization would start neither the service nor the socket.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on real devices, so in
        // practice the subscription lasts for the whole process.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserAuthorizedEvent event) {
        Log.i("APP", "App, UserAuthorizedEvent: start location service and websocket");
        Intent intent = new Intent(this, LocationService.class);
        // From Android O, a plain service cannot be started from the background, so
        // startForegroundService is used; the service must then call startForeground within a few
        // seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // Callbacks are set before connect so that the first onConnected, which sends the auth
        // token, reaches wsCallbacks.
        WebsocketApi websocketApi = WebsocketApi.getInstance();
        websocketApi.setCallbacks(wsCallbacks);
        websocketApi.connect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopServiceEvent event) {
        Log.i("APP", "App, StopServiceEvent: stop location service");
        // Only the location service is stopped here; the websocket connection is left as it is.
        stopService(new Intent(this, LocationService.class));
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    /**
     * The token is kept in the preferences, since onNewToken only comes when the token changes.
     * Null until the first token has arrived.
     */
    public static String getFirebaseToken() {
        // Uses the same preferences file and key as onFirebaseTokenUpdated; the two must change
        // together.
        return currentContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("firebase_token", null);
    }

    public static void onFirebaseTokenUpdated(String token) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // getFirebaseToken right afterwards already sees the new token.
        currentContext.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putString("firebase_token", token).apply();
    }

    public static IUserApi getIUsersApi() {
        return usersApi;
    }

    public static Retrofit getRetroUsers() {
        return retrofit;
    }

    public static IOrdersApi getOrdersApi() {
        return ordersApi;
    }

    public static Retrofit getRetroOrders() {
        return retrofit;
    }

    public static IUtilsApi getUtilsApi() {
        return utilsApi;
    }

    public static IOpenRoute getOpenRouteApi() {
        return openRouteApi;
    }
}
