package com.lanvaria.kuryer326917;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.lanvaria.kuryer326917.models.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the stand-in server (stubs/server) once, in its own JVM on this machine, ends it when the
 * test JVM exits, and talks to it. A server that already answers is used as it is.
 */
public final class TestServer {

    private static final String STUB = Config.BASE_URL + "stub/";

    private TestServer() {
    }

    /** Starts the server if it is not running, and resets it to its seed data. */
    public static synchronized void reset() {
        if (!answers()) {
            try {
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubserver.StubServer",
                        String.valueOf(Uri.parse(Config.BASE_URL).getPort()),
                        String.valueOf(Uri.parse(Config.WEBSOCKET_URL).getPort()))
                        .redirectErrorStream(true)
                        .redirectOutput(new File("target/stub-server.log"))
                        .start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            for (int i = 0; !answers(); i++) {
                if (i == 300) throw new IllegalStateException("stand-in server did not start");
                sleep(100);
            }
        }
        request("POST", STUB + "reset", null);
    }

    public static final String LOGIN = "+79001234567";
    public static final String PASSWORD = "123456";

    /** Logs the seeded courier in on the server and stores the session as the app does after login. */
    public static Session login() {
        String body = request("PUT", Config.BASE_URL + "login",
                "{\"login\":\"" + LOGIN + "\",\"password\":\"" + PASSWORD + "\"}");
        Session session = new Session();
        session.setAccessToken(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").get("access-token").getAsString());
        Config.session = session;
        session.saveSessionToStorage(RuntimeEnvironment.getApplication());
        return session;
    }

    /** The last SMS code the server sent to this login. */
    public static String smsCode(String login) {
        String body = request("GET", STUB + "sms-code?login=" + java.net.URLEncoder.encode(login), null);
        return JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").get("code").getAsString();
    }

    /** Creates a new order on the server, which pushes it over the WebSocket; returns the reply. */
    public static String newOrder() {
        return request("POST", STUB + "new-order", null);
    }

    /**
     * Runs calls while the facade's Retrofit service (the field named) points at a closed port, as
     * when the network is down; the calls made then fail later, on the main looper.
     */
    public static void offline(Object facade, String field, Runnable calls) {
        try {
            Field service = facade.getClass().getDeclaredField(field);
            service.setAccessible(true);
            Object online = service.get(facade);
            service.set(facade, new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(service.getType()));
            try {
                calls.run();
            } finally {
                service.set(facade, online);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper long enough for the answers still under way to arrive. */
    public static void waitForLateAnswers() {
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive on the main looper). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) throw new AssertionError("timed out");
            main.poll(50);
            main.idle();
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + "city-list").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private static String request(String method, String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    if (json != null) out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
