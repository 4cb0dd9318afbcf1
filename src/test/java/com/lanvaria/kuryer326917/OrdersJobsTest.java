/*
 * End-to-end Robolectric tests of the orders screens, run through MainActivity against TestServer.
 * setUp resets the server and logs in, and start() then builds the activity, so any test that
 * changes the server or the session first must do so before calling start(). Tests press views and
 * wait with TestServer.waitFor for the asynchronous answers. Helpers find fragments: shown for the
 * main container, tab and page for the pager, and dialog for added dialog fragments. server()
 * calls the HTTP API directly, either to change state the screens must then pick up or to check
 * what a screen sent. pull() fires a page's refresh the way a swipe would.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvaria.kuryer326917.api.OpenRouteApi;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.PaymentMethodsLoadCallback;
import com.lanvaria.kuryer326917.callbacks.RouteLoadedCallback;
import com.lanvaria.kuryer326917.events.NewOrderEvent;
import com.lanvaria.kuryer326917.events.OnAttachOrderFileChosen;
import com.lanvaria.kuryer326917.modal_screen.CancelOrderDialog;
import com.lanvaria.kuryer326917.modal_screen.ChoosePhotoModal;
import com.lanvaria.kuryer326917.modal_screen.OrderCallModal;
import com.lanvaria.kuryer326917.modal_screen.OrderChangeStatusModal;
import com.lanvaria.kuryer326917.modal_screen.PayOrderAddressDialog;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.request_model.RoutePointsRequestBody;
import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;
import com.lanvaria.kuryer326917.response_models.openroute.DirectionsResponse;
import com.lanvaria.kuryer326917.services.LocationService;
import com.lanvaria.kuryer326917.services.LocationServiceBinder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders screens, driven from MainActivity as a logged-in courier would, against the stand-in
 * server. Seed: orders 101-103 new, 104 accepted by the courier, 105 complete.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    /**
     * Set by start() and kept so tests can drive the lifecycle later, for example a
     * pause-stop-restart cycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login();
    }

    /**
     * Builds MainActivity and runs it to the resumed state. Anything the screen must see when it
     * first loads has to be set up before this call.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void newOrdersTabLoadsRefreshesShowsBadgeAndOpensTheMap() {
        start();
        ListView list = tab(0).findViewById(R.id.recycler_view);
        // Waits until the list has rows and its adapter holds the three seeded new orders.
        TestServer.waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == 3);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab title carries the number of new orders in parentheses.
        assertEquals("Новые (3)", tabs.getTabAt(0).getText().toString());

        // The order added on the server shows only after a pull, and the tab count follows it to
        // 4.
        TestServer.newOrder();
        pull(tab(0));
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Новые (4)", tabs.getTabAt(0).getText().toString());

        // Row 0 is order 101. Its map box starts MapActivity with the order details as a
        // parcelable extra, possibly after a load, so the test waits for the started activity.
        list.getChildAt(0).findViewById(R.id.see_on_map_box).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(101, ((OrderDetails) map.getParcelableExtra("orderDetails")).getId());

        // Every new order is taken: the next pull empties the list.
        for (JsonElement order : server("GET", "order", null).getAsJsonArray("items")) {
            server("PUT", "order/" + order.getAsJsonObject().get("id").getAsLong() + "/accept", "{}");
        }
        // With every order accepted, the pull returns nothing. The adapter empties, the empty
        // container shows, and the tab reads 0. pull() has already waited for the refresh to end,
        // so no further wait is needed.
        pull(tab(0));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.empty_container).getVisibility());
        assertEquals("Новые (0)", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void activeAndHistoryTabsShowEmptyStatesThenLoadOrders() {
        // A new courier is registered in two steps. The second step carries the SMS code
        // TestServer holds for that login, so the account starts with no orders.
        String login = "+79005550000";
        server("POST", "register", "{\"login\":\"" + login + "\",\"password\":\"secret1\",\"city\":1}");
        JsonObject user = server("PUT", "register", "{\"login\":\"" + login + "\",\"password\":\"secret1\",\"city\":1,\"code\":\""
                + TestServer.smsCode(login) + "\"}");
        // The new user's token replaces the session's before start(), so the screens load as that
        // user.
        Config.session.setAccessToken(user.get("access_token").getAsString());
        start();

        // History is selected first, then active, and each page's empty container is awaited
        // separately.
        View history = tab(2);
        TestServer.waitFor(() -> history.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        View active = tab(1);
        TestServer.waitFor(() -> active.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, active.findViewById(R.id.recycler_view).getVisibility());

        // Order 101 is accepted on the server as the new user and appears in the active tab only
        // after a pull.
        server("PUT", "order/101/accept", "{}");
        pull(active);
        RecyclerView rows = active.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals(View.GONE, active.findViewById(R.id.empty_container).getVisibility());
        // The row shows the pickup address with the city in front.
        assertEquals("Казань, ул. Баумана, 15", text(rows.getChildAt(0), R.id.from_address));

        // The order ends in history: the next start shows it there instead of the empty state.
        server("PUT", "order/101/cancel", "{\"reason\":\"Клиент не отвечает\"}");
        // A stop and restart, not a recreate, keeps the same page views. Returning to the
        // foreground must reload history, which now holds the cancelled 101.
        controller.pause().stop().restart().start().resume();
        RecyclerView historyRows = history.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> historyRows.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, historyRows.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.empty_container).getVisibility());
    }

    @Test
    public void orderDetailsShowRouteAndAcceptMovesTheOrderToActive() {
        View details = openNewOrder();
        ViewGroup points = details.findViewById(R.id.order_points);
        // Point 0 is the pickup address, and point 1's number label reads 2.
        assertEquals("Казань, ул. Баумана, 15", text(points.getChildAt(0), R.id.point_address));
        assertEquals("2", text(points.getChildAt(1), R.id.point_number));
        assertEquals("450.0", text(details, R.id.final_price));
        // The action bar title carries the order id.
        assertEquals("Заказ №101", activity.getSupportActionBar().getTitle().toString());

        details.findViewById(R.id.accept_btn).performClick();
        // Yes in the confirmation sends the accept. On success the app returns to OrdersFragment
        // and shows a toast reading accept.
        dialog(OrderChangeStatusModal.class).getDialog().findViewById(R.id.yes_btn).performClick();
        TestServer.waitFor(() -> shown() instanceof OrdersFragment);
        assertEquals("accept", ShadowToast.getTextOfLatestToast());
        RecyclerView active = tab(1).findViewById(R.id.recycler_view);
        // The active tab then holds two orders, the seeded 104 and the newly accepted 101.
        TestServer.waitFor(() -> active.getAdapter().getItemCount() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapActivityDrawsRouteAndNumberedMarkers() {
        // display_on_map_box starts MapActivity; its intent is read back below and replayed.
        openNewOrder().findViewById(R.id.display_on_map_box).performClick();
        // The host's part: a bind reaches the service through its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, LocationService.class),
                new LocationServiceBinder(Robolectric.buildService(LocationService.class).get()));
        // The service binding is registered before the replayed MapActivity is set up, so its bind
        // to LocationService reaches the service.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        MapView mapView = map.findViewById(R.id.osmMap);
        // Four overlays are expected in this order: a marker, a route polyline of 4 points, and
        // two more markers, each marker checked by its latitude.
        TestServer.waitFor(() -> mapView.getOverlays().size() == 4);
        assertEquals(55.859468, ((Marker) mapView.getOverlays().get(0)).getPosition().getLatitude(), 1e-6);
        assertEquals(4, ((Polyline) mapView.getOverlays().get(1)).getActualPoints().size());
        assertEquals(55.7963, ((Marker) mapView.getOverlays().get(2)).getPosition().getLatitude(), 1e-6);
        assertEquals(55.7887, ((Marker) mapView.getOverlays().get(3)).getPosition().getLatitude(), 1e-6);
    }

    @Test
    public void activeOrderWalksItsStatesIntoHistory() {
        View details = openActiveOrder();
        // Each row holds the button text before the step, the confirmation title, and the toast
        // the answer produces.
        String[][] steps = {{"Выехал за грузом", "Вы выехали за грузом?", "go"},
                {"Забрал груз", "Вы забрали груз?", "wait"},
                {"Направляюсь к заказчику", "Направляетесь к заказчику?", "run"},
                {"Завершить заказ", "Завершить заказ?", "complete"}};
        for (String[] step : steps) {
            Button status = details.findViewById(R.id.status_btn);
            assertEquals(step[0], status.getText().toString());
            status.performClick();
            OrderChangeStatusModal modal = dialog(OrderChangeStatusModal.class);
            assertEquals(step[1], text(modal.getDialog().getWindow().getDecorView(), R.id.title));
            modal.getDialog().findViewById(R.id.yes_btn).performClick();
            // Each step waits for its own toast before the next press, so by then the button shows
            // the next state.
            TestServer.waitFor(() -> step[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the complete step the screen returns to the orders list, and history grows from 1
        // to 2 orders.
        TestServer.waitFor(() -> shown() instanceof OrdersFragment);
        RecyclerView history = tab(2).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> history.getAdapter().getItemCount() == 2);
    }

    @Test
    public void activeOrderCancelsWithTypedReason() {
        openActiveOrder().findViewById(R.id.cancel_btn).performClick();
        CancelOrderDialog cancel = dialog(CancelOrderDialog.class);
        ((TextView) cancel.getDialog().findViewById(R.id.cancel_reason)).setText("Клиент не отвечает");
        cancel.getDialog().findViewById(R.id.ok_btn).performClick();
        // showProgress is called directly and must make the progress button visible.
        cancel.showProgress();
        assertEquals(View.VISIBLE, cancel.getDialog().findViewById(R.id.progress_button).getVisibility());
        TestServer.waitFor(() -> shown() instanceof OrdersFragment);
        // Code 6 is the cancelled state, the same code OrderRulesTest passes to the factory for
        // cancel.
        assertEquals(6, server("GET", "order/104", null).getAsJsonObject("state").get("code").getAsInt());
    }

    @Test
    public void activeOrderPaysTheDestinationAndChangesAnAddressState() {
        View details = openActiveOrder();
        details.findViewById(R.id.pay_btn).performClick();
        // Pay tapped before the methods arrive (the main looper has not run since): a message.
        activity.getSupportFragmentManager().executePendingTransactions();
        PayOrderAddressDialog pay = (PayOrderAddressDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayOrderAddressDialog).findFirst().get();
        pay.getDialog().findViewById(R.id.pay_address_btn).performClick();
        assertEquals("Способ оплаты не выбран", ShadowToast.getTextOfLatestToast());
        Spinner methods = pay.getDialog().findViewById(R.id.payment_type);
        // The payment methods arrive asynchronously and fill the spinner with 3 entries; the
        // amount shows the destination's price.
        TestServer.waitFor(() -> methods.getAdapter() != null);
        assertEquals(3, methods.getAdapter().getCount());
        assertEquals("600.0", text(pay.getDialog().getWindow().getDecorView(), R.id.amount));
        // Spinner position 1 is sent as type_pay 2, as the server check below confirms.
        methods.setSelection(1);
        ((TextView) pay.getDialog().findViewById(R.id.email)).setText("client@example.com");
        pay.getDialog().findViewById(R.id.pay_address_btn).performClick();
        TestServer.waitFor(() -> "Оплата выполнена успешно".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject paid = server("GET", "order/104", null).getAsJsonObject("to").getAsJsonObject("pay");
        assertTrue(paid.get("pay_state").getAsBoolean());
        assertEquals(2, paid.get("type_pay").getAsInt());
        assertEquals("client@example.com", paid.get("email").getAsString());

        ((ViewGroup) details.findViewById(R.id.order_points)).getChildAt(0).findViewById(R.id.point_state_btn).performClick();
        TestServer.waitFor(() -> "Статус адреса изменён".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server("GET", "order/104", null).getAsJsonObject("from").getAsJsonObject("state").get("code").getAsInt());
    }

    @Test
    public void activeOrderCallsAndUploadsPointPhotosFromCameraAndGallery() throws Exception {
        ViewGroup points = openActiveOrder().findViewById(R.id.order_points);
        points.getChildAt(0).findViewById(R.id.point_phone_btn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A point's phone button issues ACTION_CALL with the point's number as a tel URI.
        assertEquals("tel:+79170000401", call.getDataString());

        points.getChildAt(0).findViewById(R.id.point_upload_photo_btn).performClick();
        ((AlertDialog) dialog(ChoosePhotoModal.class).getDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Config.CAMERA_ORDER_POINT_PHOTO, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written into the named file, as the camera would, before the result is
        // sent.
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        }
        // The result carries no data intent, so the app must read the file it named. The upload
        // attaches one file to the pickup point.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> "Документ успешно загружен".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server("GET", "order/104", null).getAsJsonObject("from").getAsJsonArray("files").size());

        points.getChildAt(1).findViewById(R.id.point_upload_photo_btn).performClick();
        ((AlertDialog) dialog(ChoosePhotoModal.class).getDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Config.GALLERY_ORDER_POINT_PHOTO, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{(byte) 0xff, (byte) 0xd8, 3}));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestServer.waitFor(() -> server("GET", "order/104", null).getAsJsonObject("to").has("files"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activeOrderMapScreenDrawsRouteNavigatesCallsAndOpensInfo() {
        start();
        RecyclerView active = tab(1).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> active.getChildCount() == 1);
        // On an active row, the map box opens ActiveOrderDetailMapFragment inside MainActivity
        // rather than MapActivity.
        active.getChildAt(0).findViewById(R.id.see_on_map_box).performClick();
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailMapFragment);
        View screen = shown().getView();
        MapView mapView = screen.findViewById(R.id.osmMap);
        // Three overlays are expected, with the route polyline at index 0 and the destination
        // marker at index 2.
        TestServer.waitFor(() -> mapView.getOverlays().size() == 3);
        assertEquals(4, ((Polyline) mapView.getOverlays().get(0)).getActualPoints().size());
        assertEquals("Выехал за грузом", ((Button) screen.findViewById(R.id.status_btn)).getText().toString());
        assertEquals("Заказ №104", activity.getSupportActionBar().getTitle().toString());

        // The fitted route shows whole above the button panel.
        assertTrue(mapView.getBottom() <= ((View) screen.findViewById(R.id.status_btn).getParent()).getTop());
        Marker destination = (Marker) mapView.getOverlays().get(2);
        // The map is drawn once into a bitmap of its own size before the projection turns the
        // marker's position into pixels.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Point at = mapView.getProjection().toPixels(destination.getPosition(), null);
        // The tap lands 5 pixels above the marker's anchor point. It must start navigation with
        // the destination's coordinates as daddr.
        destination.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 5, 0), mapView);
        assertEquals("http://maps.google.com/maps?daddr=55.81,49.18", shadowOf(activity).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.callBtn).performClick();
        // The sender and receiver buttons dial the two points' phones, and the dispatcher button
        // also issues ACTION_CALL.
        OrderCallModal calls = dialog(OrderCallModal.class);
        calls.getDialog().findViewById(R.id.sender_call).performClick();
        assertEquals("tel:+79170000401", shadowOf(activity).getNextStartedActivity().getDataString());
        calls.getDialog().findViewById(R.id.receiver_call).performClick();
        assertEquals("tel:+79170000402", shadowOf(activity).getNextStartedActivity().getDataString());
        calls.getDialog().findViewById(R.id.dispatcher_call).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());

        // A status change here reaches the details that "Детали заказа" opens.
        confirmStatusChange();
        assertEquals("Забрал груз", ((Button) screen.findViewById(R.id.status_btn)).getText().toString());
        screen.findViewById(R.id.info_btn).performClick();
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailsFragment);
        assertEquals("Забрал груз", ((Button) shown().getView().findViewById(R.id.status_btn)).getText().toString());

        // Walked to its end on the map screen, the order closes it and goes to history.
        shown().getView().findViewById(R.id.map_btn).performClick();
        // The test waits for the map screen and its three overlays again before walking the
        // remaining three steps to completion.
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailMapFragment
                && ((MapView) shown().getView().findViewById(R.id.osmMap)).getOverlays().size() == 3);
        for (int i = 0; i < 3; i++) confirmStatusChange();
        TestServer.waitFor(() -> shown() instanceof OrdersFragment);
        RecyclerView history = tab(2).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> history.getAdapter().getItemCount() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activeOrderScreensFollowTheServersAnswers() {
        // A status change on the details screen reaches the map screen opened from it.
        View details = openActiveOrder();
        details.findViewById(R.id.status_btn).performClick();
        dialog(OrderChangeStatusModal.class).getDialog().findViewById(R.id.yes_btn).performClick();
        TestServer.waitFor(() -> "go".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.map_btn).performClick();
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailMapFragment);
        View screen = shown().getView();
        MapView mapView = screen.findViewById(R.id.osmMap);
        TestServer.waitFor(() -> mapView.getOverlays().size() == 3);
        assertEquals("Забрал груз", ((Button) screen.findViewById(R.id.status_btn)).getText().toString());

        // Back from a call or the navigation app: the route is still drawn.
        controller.pause().stop().restart().start().resume();
        // No wait here: the overlays must still number 3 right after resume.
        assertEquals(3, mapView.getOverlays().size());

        // The order is cancelled on the server meanwhile: the refusal closes the confirmation and
        // shows the server's words, on the map screen and on the details screen.
        server("PUT", "order/104/cancel", "{\"reason\":\"Отменён диспетчером\"}");
        // With the order already cancelled, the server refuses the change, and refuseStatusChange
        // checks the toast.
        refuseStatusChange();
        screen.findViewById(R.id.info_btn).performClick();
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailsFragment);
        refuseStatusChange();
    }

    @Test
    public void networkFailuresReachThePaymentDetailsAndRouteCallbacks() {
        List<String> failed = new ArrayList<>();
        // The token is read before going offline, because the calls below still need it.
        String token = Config.session.getAccessToken();
        // TestServer.offline runs the block with each singleton's _api field taken offline, so
        // every call must end in its failure callback.
        TestServer.offline(OrdersApi.getInstance(), "_api", () -> {
            OrdersApi.getInstance().loadPaymentMethods(token, new PaymentMethodsLoadCallback() {
                public void onMethodsLoaded(List<PaymentMethodResponseItem> methods) {
                }

                public void onError(String error) {
                    failed.add("pay");
                }
            });
            OrdersApi.getInstance().getOrderDetails(token, 101, new LoadOrderDetailsCallback() {
                public void onSuccess(OrderDetails orderDetails) {
                }

                public void onFailure(String message) {
                    failed.add("details");
                }
            });
        });
        TestServer.offline(OpenRouteApi.getInstance(), "_api", () -> OpenRouteApi.getInstance().loadRoute(
                new RoutePointsRequestBody(new ArrayList<>()), new RouteLoadedCallback() {
                    public void onRouteLoaded(DirectionsResponse response) {
                    }

                    public void onRouteLoadingFailure(String error) {
                        failed.add("route");
                    }
                }));
        // The failure callbacks may run later, so the test waits until all three have been
        // recorded.
        TestServer.waitFor(() -> failed.size() == 3);
    }

    @Test
    public void ordersScreenLeftBeforeItsAnswersLetsGoOfThem() {
        start();
        RecyclerView history = tab(2).findViewById(R.id.recycler_view);
        // Waits for history's single seeded row before switching tabs.
        TestServer.waitFor(() -> history.getChildCount() == 1);
        // With tab 1 selected, the pager keeps its neighbouring pages, so the new-orders page can
        // be found through page() without selecting it.
        tab(1);
        ListView list = page(AllOrdersFragment.class).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        // The map is asked for from the new and the history tab, and the drawer opens the FAQ.
        list.getChildAt(0).findViewById(R.id.see_on_map_box).performClick();
        history.getChildAt(0).findViewById(R.id.see_on_map_box).performClick();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faq, 0);
        // After the late answers, the FAQ must still be shown, and no NewOrderEvent subscriber may
        // remain on the default EventBus.
        TestServer.waitForLateAnswers();
        assertTrue(shown() instanceof FaqFragment);
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(NewOrderEvent.class));
    }

    @Test
    public void orderDetailsLeftBeforeTheirAnswersLetGoOfThem() {
        // On the active order: a photo source is offered, the status changes and the destination
        // is paid, and Back leaves before the answers.
        View details = openActiveOrder();
        details.findViewById(R.id.pay_btn).performClick();
        PayOrderAddressDialog pay = dialog(PayOrderAddressDialog.class);
        Spinner methods = pay.getDialog().findViewById(R.id.payment_type);
        // Waiting for the methods first lets the pay press send a real payment instead of the
        // not-selected message.
        TestServer.waitFor(() -> methods.getAdapter() != null);
        ((ViewGroup) details.findViewById(R.id.order_points)).getChildAt(0).findViewById(R.id.point_upload_photo_btn).performClick();
        details.findViewById(R.id.status_btn).performClick();
        dialog(OrderChangeStatusModal.class).getDialog().findViewById(R.id.yes_btn).performClick();
        pay.getDialog().findViewById(R.id.pay_address_btn).performClick();
        // Back leaves the details before the photo, status and payment answers come in. No
        // OnAttachOrderFileChosen subscriber may remain afterwards.
        activity.onBackPressed();
        TestServer.waitForLateAnswers();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(OnAttachOrderFileChosen.class));

        // A new order is accepted, and Back leaves before the answer.
        openNewOrder().findViewById(R.id.accept_btn).performClick();
        dialog(OrderChangeStatusModal.class).getDialog().findViewById(R.id.yes_btn).performClick();
        activity.onBackPressed();
        TestServer.waitForLateAnswers();
        // Leaving the details before the accept answer arrives must still leave the orders list
        // shown.
        assertTrue(shown() instanceof OrdersFragment);
    }

    /**
     * Runs the same steps as confirmStatusChange, but here the server refuses, and the toast must
     * start with the refusal text.
     */
    private void refuseStatusChange() {
        confirmStatusChange();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Нельзя перейти в состояние"));
    }

    /** Presses the shown screen's status button and its confirmation's yes, until the answer closes it. */
    private void confirmStatusChange() {
        shown().getView().findViewById(R.id.status_btn).performClick();
        OrderChangeStatusModal modal = dialog(OrderChangeStatusModal.class);
        modal.getDialog().findViewById(R.id.yes_btn).performClick();
        // The modal closing marks the end, not a toast, so this works for both accepted and
        // refused changes.
        TestServer.waitFor(() -> !modal.isAdded());
    }

    /**
     * Opens the first new order, 101, and waits until its details list two points, the sign that
     * they have loaded.
     */
    private View openNewOrder() {
        start();
        ListView list = tab(0).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.data_info_box).performClick();
        TestServer.waitFor(() -> shown() instanceof OrderDetailsFragment
                && ((ViewGroup) shown().getView().findViewById(R.id.order_points)).getChildCount() == 2);
        return shown().getView();
    }

    /**
     * Opens the single active order, 104, and waits in the same way for its two points.
     */
    private View openActiveOrder() {
        start();
        RecyclerView active = tab(1).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> active.getChildCount() == 1);
        active.getChildAt(0).findViewById(R.id.data_info_box).performClick();
        TestServer.waitFor(() -> shown() instanceof ActiveOrderDetailsFragment
                && ((ViewGroup) shown().getView().findViewById(R.id.order_points)).getChildCount() == 2);
        return shown().getView();
    }

    /** Selects an orders tab and returns its page. */
    private View tab(int index) {
        ((ViewPager) shown().getView()).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0, 1 and 2 map to the new, active and history page classes.
        return page(new Class<?>[]{AllOrdersFragment.class, ActiveOrdersFragment.class, HistoryOrdersFragment.class}[index]);
    }

    /** The view of a page that the pager holds. */
    private View page(Class<?> page) {
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            // Only an exact class match with a view counts; pages whose view is not yet created
            // are skipped.
            if (f.getClass() == page && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main_activity);
    }

    private <T extends DialogFragment> T dialog(Class<T> cls) {
        // Idling first lets the dialog's show finish. An instance that is no longer added is
        // skipped, even if it is still in the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The pull gesture's end: the layout starts refreshing and tells its listener. */
    private static void pull(View page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
        try {
            // SwipeRefreshLayout gives no public way to fire its listener, so the private
            // mListener field is read by reflection. setRefreshing(true) is called first, as the
            // real gesture would.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The wait ends once the page turns refreshing off after its load.
        TestServer.waitFor(() -> !swipe.isRefreshing());
    }

    /** Asks the stand-in server directly, as the courier's token; returns the envelope's data. */
    private static JsonObject server(String method, String path, String json) {
        try {
            // The courier's token goes in the access-token query parameter, and path is relative
            // to Config.BASE_URL.
            HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + path + "?access-token="
                    + Config.session.getAccessToken()).openConnection();
            c.setRequestMethod(method);
            // Only calls with a body send JSON; callers pass null for GET.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes Scanner return the whole body as one token. Only the
                // envelope's data object is returned.
                return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (Exception e) {
            // Any failure, including an error status raised by getInputStream or a body that is
            // not a JSON object, fails the test.
            throw new AssertionError(e);
        }
    }
}
