/*
 * Robolectric tests that open the FAQ, payment and rules pages from MainActivity's navigation
 * drawer and check the text each page shows from the test server. A third test calls UtilsApi
 * directly, without any screen. Each test starts from a reset, logged-in TestServer and a newly
 * set-up activity. The open helper runs a drawer menu action and then drains the main looper so
 * the page switch takes effect before anything is looked up.
 */
package com.lanvaria.kuryer326917;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.response_models.StoreLinksResponse;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Rebuilt in setUp for every test, so no view state carries over between tests.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Reset comes before login, and both come before the activity is built, so the activity
        // starts against a fresh server state that already holds the session.
        TestServer.reset();
        TestServer.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void faqAnswerOpensAndClosesOnTap() {
        open(R.id.nav_faq);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The FAQ list is expected to hold exactly three rows; index 1, the second row, is the one
        // checked below.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(1);
        assertEquals("Как отменить заказ?", ((TextView) row.findViewById(R.id.question)).getText().toString());
        View answer = row.findViewById(R.id.answer);
        // The answer starts hidden, and each click on the row's container flips it, so two clicks
        // bring it back to GONE.
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.container_item).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("На экране текущего заказа нажмите «Отменить» и укажите причину.", ((TextView) answer).getText().toString());
        row.findViewById(R.id.container_item).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void paymentAndRulesPagesShowTheServersText() {
        open(R.id.nav_payment);
        // The page text is filled only after the server answers, so the test waits for a non-empty
        // title; the body is trimmed, so surrounding whitespace does not count.
        TestServer.waitFor(() -> text(R.id.title).length() > 0);
        assertEquals("Оплата", text(R.id.title));
        assertEquals("Способы оплаты\nПолучатель может оплатить доставку наличными, банковской картой или переводом по СБП.",
                text(R.id.text).trim());

        open(R.id.nav_rules);
        // This wait checks only for a non-empty title, so it relies on the rules page's title view
        // starting empty rather than still showing the payment title.
        TestServer.waitFor(() -> text(R.id.title).length() > 0);
        assertEquals("Правила работы", text(R.id.title));
        assertEquals("Правила\nПринимайте только те заказы, которые успеете доставить.\n"
                + "Отмечайте каждый этап доставки в приложении.", text(R.id.text).trim());
    }

    @Test
    public void pageAskedWithoutACallbackAndTheStoreLinksAreAnswered() {
        // A null callback is passed on purpose; the test then expects the request to finish
        // without breaking the store-links call that follows.
        UtilsApi.getInstance().getPages("rules", null);
        // A one-element array lets the anonymous callback write a result; either branch stores
        // something non-null, a response on success or a message on error.
        Object[] links = {null};
        UtilsApi.getInstance().getStoreLinks(new SimpleCallback() {
            public void onSuccess(Object data) {
                links[0] = data;
            }

            public void onError(String message) {
                links[0] = message;
            }
        });
        // The Retrofit call factory is cast to OkHttpClient so its dispatcher can be read; waiting
        // for zero running calls also covers the callback-less pages request.
        OkHttpClient client = (OkHttpClient) App.getRetroUsers().callFactory();
        TestServer.waitFor(() -> links[0] != null && client.dispatcher().runningCallsCount() == 0);
        // Runs any work still posted to the main thread, so a failure from either response shows
        // up before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // An error would have stored a String, which fails this type check.
        assertTrue(links[0] instanceof StoreLinksResponse);
    }

    /**
     * Menu flag 0 is passed to performIdentifierAction; the looper is idled afterwards so the
     * resulting fragment change is applied.
     */
    private void open(int menuId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the view to TextView, so the id must name a text view that is present on the current
     * screen.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
