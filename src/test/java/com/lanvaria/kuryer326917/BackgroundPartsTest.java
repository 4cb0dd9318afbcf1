/*
 * Drives the app's background parts under Robolectric and checks them through Robolectric shadows
 * and the server's stub paths. Each test resets the server and clears the in-memory session, and
 * tearDown destroys the tracking service when one was started. Private fields of LocationService
 * and WebsocketApi are reached by reflection, so renaming timerTask, coordinates, _googleApiClient
 * or wsFactory breaks these tests without a compile error. Replies arrive asynchronously and are
 * awaited with TestServer.waitFor rather than asserted at once.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanvaria.kuryer326917.api.WebsocketApi;
import com.lanvaria.kuryer326917.callbacks.WsCallbacks;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.mobika.Receipt;
import com.lanvaria.kuryer326917.services.LocationService;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** What runs beside the screens: the order socket, location tracking, push and the receipt app. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startTracking, so tearDown destroys the service only in tests that started one.
     */
    private ServiceController<LocationService> tracking;

    @Before
    public void setUp() {
        TestServer.reset();
        // Config.session is static, so without this a session left by an earlier test would carry
        // over.
        Config.session = null;
    }

    @After
    public void tearDown() {
        if (tracking != null) tracking.destroy();
    }

    @Test
    public void restoredSessionStartsTrackingAndPushedOrderComesFirst() {
        // With a stored login, FirstActivity skips the login form, starts LocationService and
        // opens MainActivity.
        TestServer.login();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ListView list = null;
        Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.container_main_activity);
        // The orders list lives in a child fragment of the main container, so the loop searches
        // that fragment's children for AllOrdersFragment.
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f instanceof AllOrdersFragment) list = f.getView().findViewById(R.id.recycler_view);
        }
        // Copied into an effectively final local so the lambdas below can use it.
        ListView rows = list;
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 3);

        // Orders made before the socket is authorised are not pushed, so a new one is made each second.
        long[] pushed = {0};
        int[] tick = {0};
        TestServer.waitFor(() -> {
            // waitFor calls this lambda repeatedly, and tick makes only calls 0, 20, 40 and so on
            // create an order, so pushed[0] always holds the newest order's id.
            if (tick[0]++ % 20 == 0) pushed[0] = JsonParser.parseString(TestServer.newOrder())
                    .getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
            // Passes once the top row is that latest order, which shows a pushed order goes first
            // in the list.
            return ((Order) rows.getAdapter().getItem(0)).getId() == pushed[0];
        });
    }

    @Test
    public void fixesAreSavedAndSentByTheTimerAndMapCentresOnTheLast() throws Exception {
        TestServer.login();
        // The foreground notification's text proves that the started service went to the
        // foreground.
        LocationService service = startTracking();
        assertEquals("Работает в фоновом режиме",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        // The first batch answer is awaited so that the send made at start is out of the way
        // before any fix is added.
        waitForBatches(1);

        service.onLocationChanged(fix(55.7963, 49.1088));
        // onLocationChanged saves the fix at once, before any batch is sent.
        assertEquals(55.7963, Utils.getSavedLocation(app).getLatitude(), 1e-9);
        sendBatch(service);
        // An empty queue means the batch was accepted and its fixes were removed.
        TestServer.waitFor(() -> queue(service).isEmpty());
        JsonArray sent = serverGps();
        assertEquals(1, sent.size());
        assertEquals(49.1088, sent.get(0).getAsJsonObject().get("lng").getAsDouble(), 1e-9);

        // The host's part: binding hands MapActivity the running service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(new Intent()));
        // MapActivity binds to the service, and the map centre must match the last fix to within
        // 1e-4 degrees.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        IGeoPoint centre = ((MapView) map.findViewById(R.id.osmMap)).getMapCenter();
        assertEquals(55.7963, centre.getLatitude(), 1e-4);
        assertEquals(49.1088, centre.getLongitude(), 1e-4);
    }

    @Test
    public void fixesStayQueuedWhenTheServerRefusesTheBatch() throws Exception {
        Session session = TestServer.login();
        LocationService service = startTracking();
        waitForBatches(1);
        // An unknown token makes the server refuse the next batch; the real session is kept in a
        // local so it can be restored.
        Config.session = new Session();
        Config.session.setAccessToken("expired");
        service.onLocationChanged(fix(55.80, 49.10));
        sendBatch(service);
        // The second logged answer belongs to the refused batch, and its fix must still be queued.
        waitForBatches(2);
        assertEquals(1, queue(service).size());

        // With the real token back, the next run sends the kept fix, and the server then holds
        // exactly one point.
        Config.session = session;
        sendBatch(service);
        TestServer.waitFor(() -> queue(service).isEmpty());
        assertEquals(1, serverGps().size());
    }

    @Test
    public void aSecondStartKeepsTheClientAndFixesQueuedDuringAnUploadStay() throws Exception {
        TestServer.login();
        LocationService service = startTracking();
        // The client is captured so the second start command can be checked to reuse it instead of
        // building a new one.
        Object client = field(service, "_googleApiClient");
        tracking.startCommand(0, 2);
        assertSame(client, field(service, "_googleApiClient"));
        waitForBatches(1);

        service.onLocationChanged(fix(55.80, 49.10));
        // The second fix arrives after this send has begun, and it must stay queued once the first
        // batch is cleared.
        sendBatch(service);
        service.onLocationChanged(fix(55.81, 49.11));
        waitForBatches(2);
        assertEquals(1, queue(service).size());
        // The remaining fix goes out in a later batch, giving two points on the server in total.
        sendBatch(service);
        TestServer.waitFor(() -> queue(service).isEmpty());
        assertEquals(2, serverGps().size());
    }

    @Test
    public void socketThatCannotConnectTellsItsCallbacks() throws Exception {
        // The factory's proxy points at port 1 on the local host so the connection fails; the
        // finally block resets it so later tests connect normally.
        WebSocketFactory factory = (WebSocketFactory) field(WebsocketApi.getInstance(), "wsFactory");
        factory.getProxySettings().setServer("http://127.0.0.1:1");
        AtomicBoolean told = new AtomicBoolean();
        WebsocketApi.getInstance().setCallbacks(new WsCallbacks() {
            public void onConnected(WebsocketApi api) {
            }

            public void onNewOrder(WebsocketApi api, Order order) {
            }

            // Only onDisconnected matters here; the test passes once it is called after the failed
            // connect.
            public void onDisconnected() {
                told.set(true);
            }
        });
        try {
            WebsocketApi.getInstance().connect();
            TestServer.waitFor(told::get);
        } finally {
            factory.getProxySettings().reset();
        }
    }

    @Test
    public void newTokenGoesOutAtLoginAndMessagesAreShown() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        // The token is handed over before login, and the check below shows it sent as device in
        // the login request.
        service.onNewToken("fcm-token-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_mask)).setText("9001234567");
        ((EditText) login.findViewById(R.id.password_mask)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        TestServer.waitFor(() -> Config.session != null);
        assertEquals("fcm-token-1", stub("device?login=" + TestServer.LOGIN).getAsJsonObject().get("device").getAsString());

        Bundle data = new Bundle();
        // These keys form a notification message for RemoteMessage, and its title and body must
        // appear in the posted notification.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Новый заказ");
        data.putString("gcm.n.body", "Заказ №106 ждёт курьера");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's channel must exist in the manager, since recent Android versions
        // require one to post.
        assertNotNull(manager.getNotificationChannel(shown.get(0).getChannelId()));
        assertEquals("Новый заказ", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Заказ №106 ждёт курьера", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // A data-only message has nothing to show.
        Bundle dataOnly = new Bundle();
        // The message holds only a data key, so no notification is added and the count stays at
        // one.
        dataOnly.putString("order", "106");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void receiptAppGetsTheRequestAndItsAnswerIsStored() {
        // Registration info is static, so it is cleared to make the checks below see only what
        // this result writes.
        Config.mobikaRegistrationInfo = null;
        TestServer.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_receipt, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MobikaActivity.class.getName(), open.getComponent().getClassName());
        MobikaActivity activity = Robolectric.buildActivity(MobikaActivity.class, open).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cloud.kkt.agent.ReceiptActivity", request.intent.getComponent().getClassName());
        assertEquals("registration", request.intent.getStringExtra("action"));
        assertNotNull(new Gson().fromJson(request.intent.getStringExtra("receipt"), Receipt.class));

        // A returned OK result carrying registration JSON must be parsed into
        // Config.mobikaRegistrationInfo.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("registrationInfo", "{\"fnSerialNumber\":\"9999078900001234\",\"fiscalDocNumber\":42}"));
        assertEquals("9999078900001234", Config.mobikaRegistrationInfo.getFnSerialNumber());
        assertEquals(Integer.valueOf(42), Config.mobikaRegistrationInfo.getFiscalDocNumber());
    }

    private LocationService startTracking() {
        // create and then startCommand(0, 1) run the service's first start; the controller is kept
        // for tearDown and for second starts.
        tracking = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        return tracking.get();
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** Runs the service's timer task once more, as its Timer does every three minutes. */
    private static void sendBatch(LocationService service) throws Exception {
        // Runs the timer task directly on the test thread instead of waiting for the Timer to fire
        // it.
        Field task = LocationService.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((Runnable) task.get(service)).run();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> queue(LocationService service) {
        try {
            // coordinates is the service's queue of unsent fixes; it is cast to List so size and
            // isEmpty can be checked.
            return (List<Object>) field(service, "coordinates");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass is
     * not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** UserApi logs each answer to a batch; waits until that many have arrived. */
    private static void waitForBatches(int count) {
        // Log entries under this tag pile up within a test, so count is a running total: 1, then
        // 2.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("Post gps multiple").size() >= count);
    }

    private static JsonArray serverGps() {
        return stub("gps?login=" + TestServer.LOGIN).getAsJsonArray();
    }

    private static JsonElement stub(String path) {
        // A plus sign is encoded as %2B so the server does not read it as a space in the query.
        try (InputStream in = new URL(Config.BASE_URL + "stub/" + path.replace("+", "%2B")).openStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the Scanner return the whole body as one token, and the data
            // member of the reply object is returned.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
