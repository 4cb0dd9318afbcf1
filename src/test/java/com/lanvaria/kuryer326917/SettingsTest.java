/*
 * Robolectric tests for the settings screen: changing the login number through an SMS code dialog,
 * changing the password, and how invalid input and failures are reported. setUp opens the settings
 * page from the drawer, so each test starts there. Results are checked through on-screen messages,
 * toasts, and a real login made through UserApi with the new or old credentials. The modal helper
 * finds dialogs by their tags, "change_login" and "change_password".
 */
package com.lanvaria.kuryer326917;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.LoginSendCallback;
import com.lanvaria.kuryer326917.request_model.LoginRequestBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAndPasswordChange() {
        ((TextView) activity.findViewById(R.id.phone_mask)).setText("9007654321");
        activity.findViewById(R.id.get_sms_code_btn).performClick();
        TestServer.waitFor(() -> modal("change_login") != null);
        assertEquals("Код отправлен на номер +79007654321", text(R.id.change_login_message));

        AlertDialog codeDialog = (AlertDialog) modal("change_login").getDialog();
        ((TextView) codeDialog.findViewById(R.id.code_sms)).setText(TestServer.smsCode("+79007654321"));
        codeDialog.findViewById(R.id.get_code_btn).performClick();
        TestServer.waitFor(() -> "Номер телефона изменён".equals(text(R.id.change_login_message)));

        changePassword("654321");
        TestServer.waitFor(() -> "Пароль изменён".equals(ShadowToast.getTextOfLatestToast()));
        // A real login with the new number and new password returns 200, which shows that both
        // changes reached the server.
        assertEquals(200, login("+79007654321", "654321"));
    }

    @Test
    public void shortNumberAndShortPasswordAreRefused() {
        ((TextView) activity.findViewById(R.id.phone_mask)).setText("1");
        activity.findViewById(R.id.get_sms_code_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.not_validate_login), text(R.id.change_login_message));
        assertNull(modal("change_login"));

        // The five-character password is refused with a length warning, and the later login with
        // the original credentials shows that nothing changed.
        changePassword("12345");
        assertEquals(activity.getString(R.string.password_length_attention), ShadowToast.getTextOfLatestToast());
        assertEquals(200, login(TestServer.LOGIN, TestServer.PASSWORD));
    }

    @Test
    public void wrongCodeAndCodeLostToTheNetworkAreReported() {
        ((TextView) activity.findViewById(R.id.phone_mask)).setText("9007654321");
        activity.findViewById(R.id.get_sms_code_btn).performClick();
        TestServer.waitFor(() -> modal("change_login") != null);
        AlertDialog codeDialog = (AlertDialog) modal("change_login").getDialog();
        ((TextView) codeDialog.findViewById(R.id.code_sms)).setText("0000");
        codeDialog.findViewById(R.id.get_code_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный код из СМС", ShadowToast.getTextOfLatestToast());
        // The last toast is cleared, so the next wait reacts only to a toast raised by the offline
        // attempt.
        ShadowToast.reset();
        ((TextView) codeDialog.findViewById(R.id.code_sms)).setText(TestServer.smsCode("+79007654321"));
        // The right code is sent while UserApi's "mApi" is taken offline; afterwards the message
        // still shows the code-sent text, so the number was not reported as changed.
        TestServer.offline(UserApi.getInstance(), "mApi", () -> codeDialog.findViewById(R.id.get_code_btn).performClick());
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Код отправлен на номер +79007654321", text(R.id.change_login_message));
    }

    private void changePassword(String password) {
        activity.findViewById(R.id.change_password_btn).performClick();
        // The looper is idled twice: first so the password dialog exists before it is looked up,
        // then so the positive button's handling runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) modal("change_password").getDialog();
        ((TextView) dialog.findViewById(R.id.valueNewPassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's API; returns the envelope code (0 when refused). */
    private int login(String phone, String password) {
        LoginRequestBody body = new LoginRequestBody();
        body.setLogin(phone);
        body.setPassword(password);
        // The array starts at -1 so that waitFor can tell "not answered yet" from an error, which
        // stores 0.
        int[] code = {-1};
        UserApi.getInstance().login(body, new LoginSendCallback() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> response, int responseCode) {
                code[0] = responseCode;
            }

            @Override
            public void onError(String message) {
                code[0] = 0;
            }
        });
        TestServer.waitFor(() -> code[0] >= 0);
        return code[0];
    }

    private DialogFragment modal(String tag) {
        // Returns null if no fragment has this tag; the caller casts the dialog's type, so the tag
        // must belong to a DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
