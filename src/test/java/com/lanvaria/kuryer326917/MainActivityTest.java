/*
 * Robolectric tests of the main screen after a login on TestServer. One walks every drawer item
 * and checks both the fragment in the main container and the action bar title. The other logs out
 * and follows the stored session, the location service and the activity chain back to login. setUp
 * resets the server and logs in before each test, and it clears Config.user so no user object
 * carries over from an earlier test.
 */
package com.lanvaria.kuryer326917;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.services.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        // The header name is filled asynchronously, so the test waits for it instead of asserting
        // at once.
        TestServer.waitFor(() -> name.getText().toString().equals("Иван Петров"));

        // items and screens are parallel arrays: entry i of one is a drawer item, and entry i of
        // the other is the fragment class it must show. nav_orders comes last, so the walk ends on
        // the screen it started from.
        int[] items = {R.id.nav_profile, R.id.nav_faq, R.id.nav_settings, R.id.nav_fill_profile,
                R.id.nav_payment, R.id.nav_rules, R.id.nav_orders};
        Class<?>[] screens = {ProfileFragment.class, FaqFragment.class, SettingsFragment.class, ProfileFill.class,
                PaymentFragment.class, RulesFragment.class, OrdersFragment.class};
        NavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // The drawer action leaves its fragment change pending on the main looper; idling the
            // looper lets it finish before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(activity).getClass());
            // Each screen's action bar title must equal the title of the drawer item that opened
            // it.
            assertEquals(nav.getMenu().findItem(items[i]).getTitle(), activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void logoutEndsSessionStopsTrackingAndReturnsToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout finishes asynchronously, and a null Config.session marks its end.
        TestServer.waitFor(() -> Config.session == null);

        assertNull(Session.restoreFromStorage(app));
        // The first stop the application records must be the one for LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The intent MainActivity started is replayed into a FirstActivity, which with no stored
        // session must go on to LoginActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the fragment now in the main container, or null if there is none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main_activity);
    }
}
