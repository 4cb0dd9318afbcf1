/*
 * Serves an in-memory imitation of the courier back end for the app and its tests. Each HTTP
 * request body is read first, then routed and answered while holding the server's own lock, so
 * handlers never run at the same time. The WebSocket auth check takes the same lock, so it always
 * sees a consistent token map. Handlers report failure by throwing ApiError, which handle turns
 * into the error envelope; any other RuntimeException becomes a 500. Couriers, orders and tokens
 * are plain maps that load rebuilds from seed.json, both at construction and on reset.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the courier app's back end and its SMS gateway, for development and tests.
 * <p>
 * REST (JSON envelope {code, message, data}) on http://127.0.0.1:httpPort/api/, WebSocket for live
 * new orders on ws://127.0.0.1:wsPort/. All state lives in memory and starts from seed.json on the
 * class path. SMS codes are not sent anywhere: they are printed to stdout ("SMS to login: code")
 * and can be read back with GET /api/stub/sms-code?login=. POST /api/stub/new-order creates an
 * order from the seed's template and pushes it to every authorised socket. POST /api/stub/reset
 * starts again from the seed.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String[] ORDER_STATES = {"new", "accept", "go", "wait", "run", "complete", "cancel"};

    /** Status actions: name -> {state required before, state after}. */
    private static final Map<String, int[]> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put("accept", new int[]{0, 1});
        ACTIONS.put("go", new int[]{1, 2});
        ACTIONS.put("wait", new int[]{2, 3});
        ACTIONS.put("run", new int[]{3, 4});
        ACTIONS.put("complete", new int[]{4, 5});
    }

    private static class Courier {
        long id;
        String login;
        String password;
        String firstname = "";
        String surname = "";
        String middlename = "";
        String passport = "";
        String operator;
        String device;
        int city;
        double balance;
        double rate;
        String profileImage;
        String passportImage;
        final JsonArray gps = new JsonArray();
    }

    private static class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final JsonObject seed;
    private final Map<Long, Courier> couriers = new LinkedHashMap<>();
    private final Map<String, Courier> tokens = new HashMap<>();
    /** Last code sent to each login, for GET stub/sms-code. */
    private final Map<String, String> lastSms = new HashMap<>();
    /** Codes still waiting for confirmation, keyed "purpose login". */
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, JsonObject> pendingRegistrations = new HashMap<>();
    /** New login -> id of the courier who asked to move to it. */
    private final Map<String, Long> pendingLoginChanges = new HashMap<>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long nextCourierId = 1;
    private long nextOrderId = 1;
    private int nextPointId = 1;
    private int nextFileId = 1;

    private final int httpPort;
    private HttpServer http;
    private ExecutorService executor;
    private Sockets sockets;

    private StubServer(int httpPort) {
        this.httpPort = httpPort;
        this.seed = loadSeed();
        load();
    }

    /** Fills the state from the seed data. */
    private void load() {
        for (JsonElement e : seed.getAsJsonArray("couriers")) {
            JsonObject o = e.getAsJsonObject();
            Courier c = new Courier();
            c.id = o.get("id").getAsLong();
            c.login = normalizeLogin(str(o, "login"));
            c.password = str(o, "password");
            c.firstname = str(o, "firstname");
            c.surname = str(o, "surname");
            c.middlename = str(o, "middlename");
            c.passport = str(o, "passport");
            c.operator = str(seed, "operator");
            c.city = o.get("city").getAsInt();
            c.balance = o.get("balance").getAsDouble();
            c.rate = o.get("rate").getAsDouble();
            couriers.put(c.id, c);
            nextCourierId = Math.max(nextCourierId, c.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            long id = o.get("id").getAsLong();
            orders.put(id, o);
            nextOrderId = Math.max(nextOrderId, id + 1);
            for (JsonObject p : points(o)) {
                nextPointId = Math.max(nextPointId, p.get("id").getAsInt() + 1);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8481;
        StubServer server = start(httpPort, wsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server: REST http://127.0.0.1:" + httpPort + "/api/, WebSocket ws://127.0.0.1:" + wsPort + "/");
        new CountDownLatch(1).await();
    }

    /** Starts both servers on 127.0.0.1 with a fresh copy of the seed data; returns once both listen. */
    public static StubServer start(int httpPort, int wsPort) {
        StubServer s = new StubServer(httpPort);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.executor);
            s.http.createContext("/api/", s::handle);
            s.http.start();

            s.sockets = s.new Sockets(wsPort);
            s.sockets.start();
            if (!s.sockets.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("WebSocket server did not start on port " + wsPort);
            }
            if (s.sockets.startError != null) {
                throw new IllegalStateException("WebSocket server failed on port " + wsPort, s.sockets.startError);
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            s.stop();
            throw new IllegalStateException("Stub server failed to start: " + e.getMessage(), e);
        }
        return s;
    }

    /** POST stub/reset: drops all state (tokens, codes, files, changes) and starts again from the seed. */
    private Reply reset() {
        couriers.clear();
        tokens.clear();
        lastSms.clear();
        pendingCodes.clear();
        pendingRegistrations.clear();
        pendingLoginChanges.clear();
        orders.clear();
        files.clear();
        nextCourierId = 1;
        nextOrderId = 1;
        nextPointId = 1;
        nextFileId = 1;
        load();
        return ok(200, obj("message", "reset"));
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (sockets != null) {
            try {
                sockets.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sockets = null;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (ApiError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "Внутренняя ошибка: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String m = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath().substring("/api/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + httpPort) + "/api/files/";

        if (m.equals("GET") && p.startsWith("files/")) {
            StoredFile f = files.get(decode(p.substring("files/".length())));
            if (f == null) throw new ApiError(404, "Файл не найден");
            return new Reply(200, f.contentType, f.bytes);
        }
        switch (m + " " + p) {
            case "PUT login": return login(json(body));
            case "GET forgot": return forgot(q.get("login"));
            case "PUT forgot": return confirmForgot(json(body));
            case "POST register": return register(json(body));
            case "PUT register": return confirmRegister(json(body));
            case "PUT logout": return logout(q);
            case "GET user": return profile(auth(q), base);
            case "PUT user": return updateProfile(auth(q), json(body));
            case "PUT user/change-password": return changePassword(auth(q), json(body));
            case "GET user/change-login": return changeLogin(auth(q), q.get("phone"));
            case "PUT user/change-login": return confirmChangeLogin(auth(q), json(body));
            case "POST user/gps": return gps(auth(q), json(body));
            case "POST user/gps-more": return gpsMore(auth(q), json(body));
            case "GET city-list": return ok(200, obj("items", seed.get("cities")));
            case "GET system-time": return ok(200, obj("time", System.currentTimeMillis() / 1000));
            case "GET faq": auth(q); return ok(200, seed.get("faq"));
            case "GET page": return page(q.get("page"));
            case "GET store-links": return ok(200, seed.get("store_links"));
            case "GET order": return orderList(auth(q), "new");
            case "GET order/active": return orderList(auth(q), "active");
            case "GET order/history": return orderList(auth(q), "history");
            case "GET order/pay": auth(q); return ok(200, seed.get("payment_methods"));
            case "GET stub/sms-code": return smsCode(q.get("login"));
            case "GET stub/gps": return stubGps(q.get("login"));
            case "GET stub/device": return stubDevice(q.get("login"));
            case "POST stub/new-order": return newOrder();
            case "POST stub/reset": return reset();
            default: break;
        }
        String[] seg = p.split("/");
        if (seg[0].equals("order")) {
            if (m.equals("GET") && seg.length == 2) {
                Courier c = auth(q);
                return ok(200, details(visibleOrder(c, seg[1])));
            }
            if (m.equals("PUT") && seg.length == 3) {
                Courier c = auth(q);
                JsonObject order = visibleOrder(c, seg[1]);
                switch (seg[2]) {
                    case "cancel": return cancel(c, order, json(body));
                    case "pay": return pay(c, order, json(body));
                    case "state-address": return stateAddress(c, order, json(body));
                    default: return changeState(c, order, seg[2]);
                }
            }
            if (m.equals("POST") && seg.length == 3 && seg[1].equals("file")) {
                Courier c = auth(q);
                return upload(c, seg[2], ex.getRequestHeaders().getFirst("Content-Type"), body, base);
            }
        }
        throw new ApiError(404, "Нет такого метода: " + m + " /api/" + p);
    }

    private static Reply ok(int status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("message", "OK");
        o.add("data", data);
        o.addProperty("limit", 0);
        o.addProperty("offset", 0);
        o.addProperty("elapsed_time", 0.0);
        o.add("sql", new JsonArray());
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(int status, String text) {
        return ok(status, obj("message", text));
    }

    /** Error shape read both as top-level message and as data.message. */
    private static Reply error(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("message", text);
        o.add("data", obj("message", text));
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Courier auth(Map<String, String> q) {
        String token = q.get("access-token");
        if (token == null || token.isEmpty()) throw new ApiError(401, "Требуется авторизация");
        Courier c = tokens.get(token);
        if (c == null) throw new ApiError(401, "Неверный или устаревший токен доступа");
        return c;
    }

    private String newToken(Courier c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c);
        return token;
    }

    private void sendSms(String purpose, String login) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        lastSms.put(login, code);
        pendingCodes.put(purpose + " " + login, code);
        System.out.println("SMS to " + login + ": " + code);
    }

    private void checkCode(String purpose, String login, String code) {
        String expected = pendingCodes.get(purpose + " " + login);
        if (expected == null) throw new ApiError(400, "Код для номера " + login + " не запрашивался");
        if (!expected.equals(code == null ? "" : code.trim())) throw new ApiError(400, "Неверный код из СМС");
        pendingCodes.remove(purpose + " " + login);
    }

    private Courier byLogin(String login) {
        for (Courier c : couriers.values()) {
            if (c.login.equals(login)) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private Reply login(JsonObject b) {
        Courier c = byLogin(normalizeLogin(str(b, "login")));
        if (c == null || !c.password.equals(str(b, "password"))) {
            throw new ApiError(400, "Неверный номер телефона или пароль");
        }
        if (str(b, "device") != null) c.device = str(b, "device");
        JsonObject data = new JsonObject();
        data.addProperty("access-token", newToken(c));
        data.addProperty("operator", c.operator);
        return ok(200, data);
    }

    private Reply forgot(String rawLogin) {
        String login = normalizeLogin(rawLogin);
        if (login.isEmpty()) throw new ApiError(400, "Укажите номер телефона");
        if (byLogin(login) == null) throw new ApiError(404, "Пользователь с номером " + login + " не найден");
        sendSms("forgot", login);
        return message(200, "Код отправлен на номер " + login);
    }

    private Reply confirmForgot(JsonObject b) {
        String login = normalizeLogin(str(b, "login"));
        Courier c = byLogin(login);
        if (c == null) throw new ApiError(404, "Пользователь с номером " + login + " не найден");
        checkCode("forgot", login, str(b, "code"));
        return ok(200, user(c, newToken(c)));
    }

    private Reply register(JsonObject b) {
        String login = normalizeLogin(str(b, "login"));
        String password = str(b, "password");
        int city = integer(b, "city", 0);
        if (login.replace("+", "").length() < 10) throw new ApiError(400, "Неверный номер телефона");
        if (password == null || password.isEmpty()) throw new ApiError(400, "Введите пароль");
        if (!cityExists(city)) throw new ApiError(400, "Выберите город");
        if (byLogin(login) != null) throw new ApiError(400, "Номер " + login + " уже зарегистрирован");
        JsonObject pending = new JsonObject();
        pending.addProperty("password", password);
        pending.addProperty("city", city);
        pendingRegistrations.put(login, pending);
        sendSms("register", login);
        return message(201, "Код подтверждения отправлен на номер " + login);
    }

    private Reply confirmRegister(JsonObject b) {
        String login = normalizeLogin(str(b, "login"));
        JsonObject pending = pendingRegistrations.get(login);
        if (pending == null) throw new ApiError(400, "Сначала запросите код регистрации");
        if (byLogin(login) != null) throw new ApiError(400, "Номер " + login + " уже зарегистрирован");
        checkCode("register", login, str(b, "code"));
        pendingRegistrations.remove(login);
        Courier c = new Courier();
        c.id = nextCourierId++;
        c.login = login;
        String password = str(b, "password");
        c.password = password != null && !password.isEmpty() ? password : str(pending, "password");
        c.city = pending.get("city").getAsInt();
        c.operator = str(seed, "operator");
        couriers.put(c.id, c);
        return ok(200, user(c, newToken(c)));
    }

    private Reply logout(Map<String, String> q) {
        auth(q);
        tokens.remove(q.get("access-token"));
        return message(200, "Вы вышли из аккаунта");
    }

    /** The fields the profile and the User reply share. */
    private static JsonObject person(Courier c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("login", c.login);
        o.addProperty("firstname", c.firstname);
        o.addProperty("surname", c.surname);
        o.addProperty("middlename", c.middlename);
        return o;
    }

    private Reply profile(Courier c, String base) {
        JsonObject o = person(c);
        o.addProperty("passport", c.passport);
        o.addProperty("balance", c.balance);
        o.addProperty("rate", c.rate);
        // No photo yet: null (left out), which the profile screen skips; Picasso refuses "".
        o.addProperty("profile_image", c.profileImage == null ? null : base + c.profileImage);
        o.addProperty("passport_image", c.passportImage == null ? "" : base + c.passportImage);
        return ok(200, o);
    }

    private Reply updateProfile(Courier c, JsonObject b) {
        if (str(b, "firstname") != null) c.firstname = str(b, "firstname");
        if (str(b, "surname") != null) c.surname = str(b, "surname");
        if (str(b, "middlename") != null) c.middlename = str(b, "middlename");
        if (str(b, "passport") != null) c.passport = str(b, "passport");
        if (str(b, "profile_image") != null) c.profileImage = storeBase64("profile-" + c.id, str(b, "profile_image"));
        if (str(b, "passport_image") != null) c.passportImage = storeBase64("passport-" + c.id, str(b, "passport_image"));
        return ok(200, b);
    }

    private Reply changePassword(Courier c, JsonObject b) {
        String password = str(b, "password");
        if (password == null || password.isEmpty()) throw new ApiError(400, "Введите новый пароль");
        c.password = password;
        return message(200, "Пароль изменён");
    }

    private Reply changeLogin(Courier c, String phone) {
        String login = normalizeLogin(phone);
        if (login.replace("+", "").length() < 10) throw new ApiError(400, "Неверный номер телефона");
        if (login.equals(c.login)) throw new ApiError(400, "Это ваш текущий номер");
        if (byLogin(login) != null) throw new ApiError(400, "Номер " + login + " уже занят");
        pendingLoginChanges.put(login, c.id);
        sendSms("change-login", login);
        return message(200, "Код отправлен на номер " + login);
    }

    private Reply confirmChangeLogin(Courier c, JsonObject b) {
        String login = normalizeLogin(str(b, "login"));
        Long who = pendingLoginChanges.get(login);
        if (who == null || who != c.id) throw new ApiError(400, "Сначала запросите код для номера " + login);
        if (byLogin(login) != null) throw new ApiError(400, "Номер " + login + " уже занят");
        checkCode("change-login", login, str(b, "code"));
        pendingLoginChanges.remove(login);
        c.login = login;
        return ok(200, obj("login", login));
    }

    private Reply gps(Courier c, JsonObject b) {
        c.gps.add(b);
        return message(201, "Координаты сохранены");
    }

    private Reply gpsMore(Courier c, JsonObject b) {
        if (!b.has("coordinates") || !b.get("coordinates").isJsonArray()) {
            throw new ApiError(400, "Нет списка coordinates");
        }
        JsonArray list = b.getAsJsonArray("coordinates");
        c.gps.addAll(list);
        return message(201, "Сохранено точек: " + list.size());
    }

    private JsonObject user(Courier c, String token) {
        JsonObject o = person(c);
        o.addProperty("operator", c.operator);
        o.addProperty("access_token", token);
        o.addProperty("access-token", token);
        return o;
    }

    // ---------------------------------------------------------------- reference data and stub helpers

    private boolean cityExists(int id) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return true;
        }
        return false;
    }

    private Reply page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (name == null || !pages.has(name)) throw new ApiError(404, "Страница не найдена");
        return ok(200, pages.get(name));
    }

    private Reply smsCode(String rawLogin) {
        String login = normalizeLogin(rawLogin);
        String code = lastSms.get(login);
        if (code == null) throw new ApiError(404, "На номер " + login + " СМС не отправлялись");
        return ok(200, obj("code", code));
    }

    private Reply stubGps(String rawLogin) {
        Courier c = byLogin(normalizeLogin(rawLogin));
        if (c == null) throw new ApiError(404, "Пользователь не найден");
        return ok(200, c.gps);
    }

    /** The push token the courier's last login sent as device. */
    private Reply stubDevice(String rawLogin) {
        Courier c = byLogin(normalizeLogin(rawLogin));
        if (c == null) throw new ApiError(404, "Пользователь не найден");
        return ok(200, obj("device", c.device));
    }

    private Reply newOrder() {
        JsonObject o = seed.getAsJsonObject("order_template").deepCopy();
        o.addProperty("id", nextOrderId++);
        o.add("state", state(0, "new"));
        o.addProperty("date", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        for (JsonObject p : points(o)) {
            p.addProperty("id", nextPointId++);
        }
        orders.put(o.get("id").getAsLong(), o);
        JsonObject item = listItem(o);
        JsonObject push = new JsonObject();
        push.addProperty("command", "new-order");
        push.add("data", item);
        String text = GSON.toJson(push);
        for (WebSocket ws : sockets.getConnections()) {
            String token = ws.getAttachment();
            if (ws.isOpen() && token != null && tokens.containsKey(token)) ws.send(text);
        }
        return ok(200, item);
    }

    // ---------------------------------------------------------------- orders

    private Reply orderList(Courier c, String which) {
        JsonArray items = new JsonArray();
        for (JsonObject o : orders.values()) {
            int code = stateCode(o);
            boolean show;
            if (which.equals("new")) show = code == 0 && courierId(o) == null;
            else if (which.equals("active")) show = isMine(c, o) && code >= 1 && code <= 4;
            else show = isMine(c, o) && (code == 5 || code == 6);
            if (show) items.add(listItem(o));
        }
        return ok(200, obj("items", items));
    }

    private JsonObject visibleOrder(Courier c, String rawId) {
        JsonObject o;
        try {
            o = orders.get(Long.parseLong(rawId));
        } catch (NumberFormatException e) {
            o = null;
        }
        if (o == null) throw new ApiError(404, "Заказ " + rawId + " не найден");
        if (courierId(o) != null && !isMine(c, o)) throw new ApiError(403, "Заказ " + rawId + " выполняет другой курьер");
        return o;
    }

    private Reply changeState(Courier c, JsonObject o, String action) {
        int[] step = ACTIONS.get(action);
        if (step == null) throw new ApiError(404, "Неизвестное действие: " + action);
        int code = stateCode(o);
        if (action.equals("accept")) {
            if (code != 0 || courierId(o) != null) throw new ApiError(400, "Заказ уже принят");
            o.addProperty("courier_id", c.id);
        } else {
            if (!isMine(c, o)) throw new ApiError(403, "Сначала примите заказ");
            if (code != step[0]) {
                throw new ApiError(400, "Нельзя перейти в состояние «" + action + "» из «" + ORDER_STATES[code] + "»");
            }
        }
        o.add("state", state(step[1], action));
        return ok(200, details(o));
    }

    private Reply cancel(Courier c, JsonObject o, JsonObject b) {
        int code = stateCode(o);
        if (!isMine(c, o)) throw new ApiError(403, "Сначала примите заказ");
        if (code < 1 || code > 4) throw new ApiError(400, "Заказ в состоянии «" + ORDER_STATES[code] + "» нельзя отменить");
        String reason = str(b, "reason");
        o.addProperty("cancel_reason", reason == null ? "" : reason);
        o.add("state", state(6, "cancel"));
        return ok(200, details(o));
    }

    private Reply pay(Courier c, JsonObject o, JsonObject b) {
        requireActive(c, o);
        JsonObject point = point(o, integer(b, "id", -1));
        int type = integer(b, "type_pay", -1);
        if (!paymentMethodExists(type)) throw new ApiError(400, "Неизвестный способ оплаты: " + type);
        JsonObject payBlock = point.getAsJsonObject("pay");
        if (payBlock == null) {
            payBlock = new JsonObject();
            point.add("pay", payBlock);
        }
        if (str(b, "email") != null) payBlock.addProperty("email", str(b, "email"));
        if (b.has("summary") && !b.get("summary").isJsonNull()) payBlock.add("pay_summary", b.get("summary"));
        payBlock.addProperty("type_pay", type);
        payBlock.addProperty("pay_state", true);
        return ok(200, point);
    }

    private Reply stateAddress(Courier c, JsonObject o, JsonObject b) {
        requireActive(c, o);
        int address = integer(b, "address", -1);
        JsonObject point = point(o, address);
        int code = integer(b, "state", -1);
        String name = null;
        for (JsonElement e : seed.getAsJsonArray("point_states")) {
            if (e.getAsJsonObject().get("code").getAsInt() == code) name = str(e.getAsJsonObject(), "name");
        }
        if (name == null) throw new ApiError(400, "Неизвестное состояние адреса: " + code);
        point.add("state", state(code, name));
        point.addProperty("reason", str(b, "reason") == null ? "" : str(b, "reason"));
        JsonObject data = new JsonObject();
        data.addProperty("address", address);
        data.add("state", state(code, name));
        return ok(200, data);
    }

    private Reply upload(Courier c, String rawAddressId, String contentType, byte[] body, String base) {
        JsonObject point = null;
        for (JsonObject o : orders.values()) {
            if (!isMine(c, o)) continue;
            for (JsonObject p : points(o)) {
                if (p.get("id").getAsString().equals(rawAddressId)) point = p;
            }
        }
        if (point == null) throw new ApiError(404, "Адрес " + rawAddressId + " не найден среди ваших заказов");
        Map<String, Part> parts = parseMultipart(contentType, body);
        Part part = parts.get("file");
        if (part == null) throw new ApiError(400, "Нет части file");
        String original = part.filename == null || part.filename.isEmpty() ? "file" : part.filename;
        String name = rawAddressId + "-" + (nextFileId++) + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, new StoredFile(guessType(part.bytes), part.bytes));
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("link", base + name);
        if (!point.has("files")) point.add("files", new JsonArray());
        point.getAsJsonArray("files").add(file);
        JsonObject data = new JsonObject();
        data.addProperty("address", rawAddressId);
        data.add("file", file);
        return ok(200, data);
    }

    private void requireActive(Courier c, JsonObject o) {
        if (!isMine(c, o)) throw new ApiError(403, "Сначала примите заказ");
        int code = stateCode(o);
        if (code < 1 || code > 4) throw new ApiError(400, "Заказ в состоянии «" + ORDER_STATES[code] + "» не выполняется");
    }

    private JsonObject point(JsonObject o, int id) {
        for (JsonObject p : points(o)) {
            if (p.get("id").getAsInt() == id) return p;
        }
        throw new ApiError(404, "Адрес " + id + " не найден в заказе " + o.get("id").getAsLong());
    }

    private boolean paymentMethodExists(int id) {
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return true;
        }
        return false;
    }

    private static List<JsonObject> points(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        list.add(o.getAsJsonObject("from"));
        if (o.has("middle")) {
            for (JsonElement e : o.getAsJsonArray("middle")) list.add(e.getAsJsonObject());
        }
        list.add(o.getAsJsonObject("to"));
        return list;
    }

    private static int stateCode(JsonObject o) {
        return o.getAsJsonObject("state").get("code").getAsInt();
    }

    private static Long courierId(JsonObject o) {
        return o.has("courier_id") && !o.get("courier_id").isJsonNull() ? o.get("courier_id").getAsLong() : null;
    }

    private static boolean isMine(Courier c, JsonObject o) {
        Long id = courierId(o);
        return id != null && id == c.id;
    }

    private static JsonObject state(int code, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("name", name);
        return s;
    }

    private static JsonObject listItem(JsonObject o) {
        JsonObject cargo = o.getAsJsonObject("cargo");
        JsonObject item = new JsonObject();
        item.add("id", o.get("id"));
        item.add("state", o.get("state"));
        item.add("begin", o.getAsJsonObject("from").getAsJsonObject("geo").get("address"));
        item.add("end", o.getAsJsonObject("to").getAsJsonObject("geo").get("address"));
        item.add("time", o.get("time"));
        item.add("date", o.get("date"));
        item.add("weight", cargo.get("weight"));
        item.add("length", cargo.get("length"));
        item.add("width", cargo.get("width"));
        item.add("height", cargo.get("height"));
        item.add("summary", o.get("summary"));
        item.add("pay_type", o.get("pay_type"));
        return item;
    }

    private static JsonObject details(JsonObject o) {
        JsonObject d = new JsonObject();
        d.add("id", o.get("id"));
        d.add("state", o.get("state"));
        d.add("summary", o.get("summary"));
        d.add("from", o.get("from"));
        d.add("to", o.get("to"));
        d.add("middle", o.has("middle") ? o.get("middle") : new JsonArray());
        d.add("route", o.get("route"));
        return d;
    }

    // ---------------------------------------------------------------- files and multipart

    private String storeBase64(String prefix, String data) {
        String text = data.trim();
        int comma = text.indexOf(',');
        if (text.startsWith("data:") && comma > 0) text = text.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Изображение не в base64");
        }
        String type = guessType(bytes);
        String ext = type.equals("image/png") ? ".png" : type.equals("image/jpeg") ? ".jpg" : ".bin";
        String name = prefix + "-" + (nextFileId++) + ext;
        files.put(name, new StoredFile(type, bytes));
        return name;
    }

    private static String guessType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return "application/octet-stream";
    }

    private static class Part {
        String filename;
        byte[] bytes;
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]+)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Parses multipart/form-data into parts by name (RFC 7578). */
    private static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new ApiError(400, "Ожидается multipart/form-data");
        }
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw new ApiError(400, "Нет boundary в Content-Type");
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw new ApiError(400, "Тело multipart без разделителя");
        pos += delimiter.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, headerEnd, pos);
            if (headersEnd < 0) throw new ApiError(400, "Обрезанная часть multipart");
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int start = headersEnd + headerEnd.length;
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) throw new ApiError(400, "Обрезанная часть multipart");
            String name = null;
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher nm = NAME.matcher(line.substring(line.indexOf(':') + 1));
                if (nm.find()) name = nm.group(1);
                Matcher fm = FILENAME.matcher(line);
                if (fm.find()) part.filename = fm.group(1);
            }
            part.bytes = new byte[end - start];
            System.arraycopy(body, start, part.bytes, 0, end - start);
            if (name != null) parts.put(name, part);
            pos = end + nextDelimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject loadSeed() {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json not found on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, "Ожидается JSON-объект");
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(400, "Неверный JSON: " + e.getMessage());
        }
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject obj(String key, Number value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int missing) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return missing;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new ApiError(400, "Поле " + key + " должно быть числом");
        }
    }

    /** Keeps '+' and digits, so "+7 (900) 123-45-67" and "+79001234567" are the same login. */
    private static String normalizeLogin(String login) {
        return login == null ? "" : login.replaceAll("[^+0-9]", "");
    }

    /** Percent-decodes; a literal '+' stays '+' (phone numbers), OkHttp sends it as %2B anyway. */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.put(decode(pair), "");
            else q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- WebSocket

    /** Socket attachment = the access token it authorised with; pushes go only to valid ones. */
    private class Sockets extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Sockets(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject reply = new JsonObject();
            try {
                JsonObject o = JsonParser.parseString(message).getAsJsonObject();
                if (!"auth".equals(str(o, "command"))) return;
                JsonObject data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : new JsonObject();
                String token = str(data, "access-token");
                boolean valid;
                synchronized (StubServer.this) {
                    valid = token != null && tokens.containsKey(token);
                }
                if (valid) conn.setAttachment(token);
                reply.addProperty("command", "auth");
                reply.add("data", obj("authorized", new JsonPrimitive(valid)));
            } catch (RuntimeException e) {
                reply.addProperty("command", "error");
                reply.add("data", obj("message", "Неверное сообщение: " + e.getMessage()));
            }
            conn.send(GSON.toJson(reply));
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                startError = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
