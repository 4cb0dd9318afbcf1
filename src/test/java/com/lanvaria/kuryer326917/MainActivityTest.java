package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.events.OnAttachOrderFileChosen;
import com.lanvaria.kuryer326917.events.OnDocumentPhotoSelectedEvent;
import com.lanvaria.kuryer326917.events.OnProfilePhotoSelected;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.services.LocationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login();
        Config.user = null;
    }

    @Test
    public void drawerReachesEveryScreenOrdersFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(OrdersFragment.class, shown(activity).getClass());
        TextView name = activity.findViewById(R.id.nav_header_name);
        TestServer.waitFor(() -> name.getText().toString().equals("Иван Петров"));

        int[] items = {R.id.nav_profile, R.id.nav_faq, R.id.nav_settings, R.id.nav_fill_profile,
                R.id.nav_payment, R.id.nav_rules, R.id.nav_orders};
        Class<?>[] screens = {ProfileFragment.class, FaqFragment.class, SettingsFragment.class, ProfileFill.class,
                PaymentFragment.class, RulesFragment.class, OrdersFragment.class};
        NavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(activity).getClass());
            assertEquals(nav.getMenu().findItem(items[i]).getTitle(), activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void logoutEndsSessionStopsTrackingAndReturnsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        TestServer.waitFor(() -> Config.session == null);

        assertNull(Session.restoreFromStorage(app));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoResultsAreRoutedByRequestCode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(this);
        Bitmap camera = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Uri picked = Uri.parse("content://gallery/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        result(activity, Config.CAMERA_USER_PHOTO, Activity.RESULT_CANCELED, null);
        result(activity, Config.CAMERA_USER_PHOTO, Activity.RESULT_OK, new Intent().putExtra("data", camera));
        result(activity, Config.CAMERA_DOC_PHOTO, Activity.RESULT_OK, new Intent().putExtra("data", camera));
        result(activity, Config.CAMERA_ORDER_POINT_PHOTO, Activity.RESULT_OK, null);
        result(activity, Config.GALLERY_ORDER_POINT_PHOTO, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(4, events.size());
        assertSame(camera, ((OnProfilePhotoSelected) events.get(0)).getBitmap());
        assertNotNull(((OnProfilePhotoSelected) events.get(0)).getBase64Photo());
        assertSame(camera, ((OnDocumentPhotoSelectedEvent) events.get(1)).getBitmap());
        assertEquals("yacurier_captured_photo.jpg", ((OnAttachOrderFileChosen) events.get(2)).getFile().getName());
        File copy = ((OnAttachOrderFileChosen) events.get(3)).getFile();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Subscribe
    public void onProfilePhoto(OnProfilePhotoSelected event) {
        events.add(event);
    }

    @Subscribe
    public void onDocumentPhoto(OnDocumentPhotoSelectedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onOrderFile(OnAttachOrderFileChosen event) {
        events.add(event);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main_activity);
    }

    private static void result(Activity activity, int requestCode, int resultCode, Intent data) throws Exception {
        Method method = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(activity, requestCode, resultCode, data);
    }
}
