/*
 * Walks the login-side screens under Robolectric, building each activity with setup and feeding
 * results to it by hand through shadows. Before each test the server is reset and the static
 * Config session, user and city list are cleared, since static fields survive between tests.
 * Replies arrive asynchronously, so each step waits on a visible effect such as a toast, a dialog
 * tag or isFinishing before asserting. Dialog fragments are found by tag, so changing a tag in an
 * activity means changing it here too.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.UserCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, registration, forgot password, licence and "become a client". */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {


    @Before
    public void setUp() {
        TestServer.reset();
        Config.session = null;
        Config.user = null;
        Config.cityIdList = null;
    }

    @Test
    public void storedSessionOpensMainScreenAfterAskingPermissions() {
        // The session stays in storage while the in-memory copy is cleared, so FirstActivity has
        // to restore it from storage.
        TestServer.login();
        Config.session = null;
        // With the permissions denied, FirstActivity must ask for them before it can move on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TestApp.PERMISSIONS);
        FirstActivity first = build(FirstActivity.class, null);

        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(Arrays.asList(TestApp.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Only the request opens, and the activity stays, until the answer arrives.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
        assertFalse(first.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.PERMISSIONS);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so this
        // reports every permission as granted.
        int[] granted = new int[TestApp.PERMISSIONS.length];
        first.onRequestPermissionsResult(request.requestCode, TestApp.PERMISSIONS, granted);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Without a forgotPassword extra the main screen opens normally rather than on settings.
        assertNull(next.getStringExtra("forgotPassword"));
        assertNotNull(Config.session.getAccessToken());
        assertTrue(first.isFinishing());
    }

    @Test
    public void loginStoresSessionAndCredentialsAndOpensMainScreen() {
        FirstActivity first = build(FirstActivity.class, null);
        Intent loginIntent = shadowOf(first).getNextStartedActivity();
        LoginActivity login = build(LoginActivity.class, loginIntent);

        login.findViewById(R.id.city_mask).performClick();
        // Taps row 0 of the list shown under tag select; the region stored after login must then
        // read +7.
        pick(login, "select", 0);
        type(login, R.id.phone_mask, "9001234567");
        type(login, R.id.password_mask, TestServer.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Waits for the form to finish and the profile to load before checking either one.
        TestServer.waitFor(() -> login.isFinishing() && Config.user != null);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(TestServer.LOGIN, Config.user.getLogin());
        // The stored session must carry the same token as the in-memory one.
        assertEquals(Config.session.getAccessToken(), Session.restoreFromStorage(login).getAccessToken());
        assertEquals("+7", UserCredentials.restoreFromStorage(login).getRegion());
        // Hands the login result to FirstActivity as the system would, after which it opens the
        // main screen.
        shadowOf(first).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The next start goes straight to the main screen, and the login form comes back filled in.
        FirstActivity again = build(FirstActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A new login form reads the stored credentials back into its fields.
        LoginActivity form = build(LoginActivity.class, null);
        assertEquals("9001234567", text(form, R.id.phone_mask));
        assertEquals(TestServer.PASSWORD, text(form, R.id.password_mask));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = build(LoginActivity.class, null);
        type(login, R.id.phone_mask, "9001234567");
        // With a wrong password the form must stay open, the progress view must hide, and nothing
        // must be stored.
        type(login, R.id.password_mask, "000000");
        login.findViewById(R.id.login_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Неверный номер телефона или пароль", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.progress_button).getVisibility());
        assertFalse(login.isFinishing());
        assertNull(Session.restoreFromStorage(login));
        assertNull(UserCredentials.restoreFromStorage(login));
    }

    @Test
    public void registrationConfirmsTheSmsCode() {
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.registration_label).performClick();
        // Opening registration loads the city list, and the city pick below needs that list.
        TestServer.waitFor(() -> Config.cityIdList != null);

        login.findViewById(R.id.choose_city).performClick();
        pick(login, "select_city", 1);
        // The city field must show the name of the picked entry, index 1 in the loaded list.
        assertEquals(Config.cityIdList.getItems().get(1).getCity(), text(login, R.id.choose_city));
        login.findViewById(R.id.city_mask).performClick();
        pick(login, "select", 2);
        type(login, R.id.phone_mask, "291234567");
        type(login, R.id.password_mask, "secret1");
        login.findViewById(R.id.registration_btn).performClick();
        TestServer.waitFor(() -> dialog(login, "confirm_registration") != null);

        DialogFragment modal = dialog(login, "confirm_registration");
        View form = modal.getDialog().findViewById(R.id.code_sms).getRootView();
        ((TextView) form.findViewById(R.id.code_sms)).setText("wrong");
        form.findViewById(R.id.get_code_btn).performClick();
        // Gives a reply to the wrong code time to arrive; the dialog must still be showing
        // afterwards.
        TestServer.waitForLateAnswers();
        assertTrue(modal.getDialog().isShowing());

        ((TextView) form.findViewById(R.id.code_sms)).setText(TestServer.smsCode("+375291234567"));
        // The code set above comes from smsCode for the full number, which is row 2's region
        // prefix joined to the typed digits 291234567, so this click must succeed.
        form.findViewById(R.id.get_code_btn).performClick();
        TestServer.waitFor(() -> "успешная регистрация".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper lets the dialog's dismissal finish before its absence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(login, "confirm_registration"));
    }

    @Test
    public void registrationReplyAfterLeavingTheFormIsDropped() {
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.registration_label).performClick();
        TestServer.waitFor(() -> Config.cityIdList != null);
        login.findViewById(R.id.choose_city).performClick();
        pick(login, "select_city", 0);
        type(login, R.id.phone_mask, "9005550101");
        type(login, R.id.password_mask, "secret1");
        login.findViewById(R.id.registration_btn).performClick();
        // Leaving before the reply arrives means the late reply must not open the SMS dialog, and
        // the login form must be back.
        login.onBackPressed();
        TestServer.waitForLateAnswers();
        assertNull(dialog(login, "confirm_registration"));
        assertNotNull(login.findViewById(R.id.login_btn));
    }

    @Test
    public void keypadTrackingComesBackAfterThePauseOnEachForm() {
        // The controller is kept so the activity can be paused and resumed while each form is
        // shown.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        assertKeypadTrackedAfterPause(controller);
        login.findViewById(R.id.registration_label).performClick();
        assertKeypadTrackedAfterPause(controller);
        login.onBackPressed();
        // Idling lets the back transition finish before the next label is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.forgot_password_label).performClick();
        assertKeypadTrackedAfterPause(controller);
    }

    /** With no keypad up, the shown form's layout listener puts a lifted container back. */
    private static void assertKeypadTrackedAfterPause(ActivityController<LoginActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        // A pause and resume must re-register the layout listener of the form shown now.
        controller.pause().resume();
        View container = controller.get().findViewById(R.id.linear_container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // A negative margin lifts the container by hand, and the next layout pass must set it back
        // to zero.
        params.topMargin = -50;
        container.setLayoutParams(params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin);
    }

    @Test
    public void forgotPasswordLogsInAndOpensSettings() {
        FirstActivity first = build(FirstActivity.class, null);
        Intent loginIntent = shadowOf(first).getNextStartedActivity();
        LoginActivity login = build(LoginActivity.class, loginIntent);
        login.findViewById(R.id.forgot_password_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.phone_mask, "9001234567");
        // The forgot form takes only the phone; the server's code is then entered in the dialog
        // tagged confirm.
        login.findViewById(R.id.forgot_btn).performClick();
        TestServer.waitFor(() -> dialog(login, "confirm") != null);

        View form = dialog(login, "confirm").getDialog().findViewById(R.id.code_sms).getRootView();
        ((TextView) form.findViewById(R.id.code_sms)).setText(TestServer.smsCode(TestServer.LOGIN));
        form.findViewById(R.id.get_code_btn).performClick();
        // A correct code logs the user in, stores the session and finishes the form with a result.
        TestServer.waitFor(login::isFinishing);
        assertNotNull(Session.restoreFromStorage(login).getAccessToken());

        shadowOf(first).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent main = shadowOf(first).getNextStartedActivity();
        // The forgotPassword extra makes MainActivity open settings once the user has loaded.
        assertNotNull(main.getStringExtra("forgotPassword"));
        MainActivity mainActivity = build(MainActivity.class, main);
        TestServer.waitFor(() -> Config.user != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.container_main_activity) instanceof SettingsFragment);
    }

    @Test
    public void licenceShowsTheServerPageAndClientLinkOpensThePlayStore() {
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.license_label).performClick();
        TestServer.waitFor(() -> dialog(login, "license") != null
                && ((TextView) dialog(login, "license").getDialog().findViewById(R.id.text)).length() > 0);
        // trim ignores leading and trailing whitespace around the page text.
        assertEquals("Используя приложение, вы соглашаетесь с условиями обработки персональных данных.",
                ((TextView) dialog(login, "license").getDialog().findViewById(R.id.text)).getText().toString().trim());

        login.findViewById(R.id.client_label).performClick();
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the action and the host are checked, not the full store link.
        assertEquals("play.google.com", store.getData().getHost());
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // A null intent builds the activity with Robolectric's default launch intent.
        return intent == null ? Robolectric.buildActivity(cls).setup().get()
                : Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps row index of the list dialog shown under tag. */
    private static void pick(FragmentActivity activity, String tag, int index) {
        // Idling first lets the dialog show before its list is read, and idling afterwards runs
        // the effects of the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) dialog(activity, tag).getDialog()).getListView();
        // performItemClick needs a row view, so getView with a null convertView builds a fresh one
        // for that index.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
