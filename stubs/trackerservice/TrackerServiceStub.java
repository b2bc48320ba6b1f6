/*
 * Stand-in for the real tracker service, for local runs and tests. It serves the HTTP contract the
 * app talks to (the app's ApiService) from an in-memory copy of the data file named by the
 * system property "tracker.data" (default stubs/trackerservice/data.json). Nothing is persisted.
 */
package trackerservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class TrackerServiceStub {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final Set<String> PUBLIC =
            new HashSet<>(Arrays.asList("POST api/login", "POST api/signup", "POST api/forgotpassword"));
    private static final String[] DEVICE_FIELDS = {"id", "name", "uniqueid", "description", "attributes", "category",
            "model", "status", "speedLimit", "currentpowersavingmode", "newpowersavingmode", "currentpowerswich",
            "charge", "ignition"};
    private static final String[] EXPORT_COLUMNS = {"fixtime", "latitude", "longitude", "speed", "altitude", "course", "address"};
    private static final Gson GSON = new Gson();

    /** One endpoint: gets the JSON body and the caller's account (null on public endpoints). */
    private interface Route {
        Object handle(JsonObject body, JsonObject account, HttpExchange exchange) throws IOException;
    }

    /** Ends a request with a status; a message becomes the {"message": ...} body. */
    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final JsonArray accounts;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TrackerServiceStub(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("tracker.data", "stubs/trackerservice/data.json")))) {
            accounts = GSON.fromJson(in, JsonObject.class).getAsJsonArray("accounts");
        }
        routes.put("POST api/login", (b, a, x) -> login(b, x));
        routes.put("POST api/signup", (b, a, x) -> signup(b));
        routes.put("POST api/forgotpassword", (b, a, x) -> forgotPassword(b));
        routes.put("POST api/user/language", (b, a, x) -> store(a, "language", b.get("language")));
        routes.put("POST api/user/fcmtoken", (b, a, x) -> store(a, "fcmToken", b.get("token")));
        routes.put("POST api/user/remove", (b, a, x) -> removeAccount(a));
        routes.put("GET api/user/settings", (b, a, x) -> settings(a));
        routes.put("POST api/user/notifications", (b, a, x) -> notifications(a, b));
        routes.put("GET api/user/loginhistory", (b, a, x) -> loginHistory(a));
        routes.put("GET api/user/subscriptions", (b, a, x) -> list(a, "subscriptions"));
        routes.put("GET api/devices", (b, a, x) -> devices(a));
        routes.put("POST api/devices/current", (b, a, x) -> single(deviceJson(device(a, b.get("deviceId")), false)));
        routes.put("POST api/devices/extended", (b, a, x) -> single(deviceJson(device(a, b.get("deviceId")), true)));
        routes.put("POST api/devices/powerswitch", (b, a, x) -> setMode(a, b, "currentpowerswich",
                "Error, same mode that the device already has or a new mode is already in pending", "currentpowerswich"));
        routes.put("POST api/devices/powersaving", (b, a, x) -> setMode(a, b, "newpowersavingmode",
                "Exactly the same settings that the device already have", "currentpowersavingmode", "newpowersavingmode"));
        routes.put("POST api/devices/edit", (b, a, x) -> editDevice(a, b));
        routes.put("POST api/devices/history", (b, a, x) -> history(a, b));
        routes.put("POST api/devices/history/export", (b, a, x) -> export(a, b, x));
        routes.put("GET api/alarms", (b, a, x) -> alarms(a, null));
        routes.put("POST api/alarms/remove", (b, a, x) -> removeWhere(list(a, "alarms"), "id", strings(b.getAsJsonArray("ids"))));
        routes.put("POST api/alarms/filter", (b, a, x) -> alarms(a, strings(b.getAsJsonArray("types"))));
        routes.put("GET api/geofences", (b, a, x) -> list(a, "geofences"));
        routes.put("POST api/geofences/rename", (b, a, x) -> store(geofence(a, b), "name", b.get("name")));
        routes.put("POST api/geofences/remove", (b, a, x) -> removeWhere(list(a, "geofences"), "id", strings(single(b.get("id")))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a stub on the port (0 = any free port) with the data file loaded afresh. */
    public static TrackerServiceStub start(int port) throws IOException {
        return new TrackerServiceStub(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        TrackerServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tracker service stub listening on http://127.0.0.1:" + stub.port() + "/");
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] out;
        try {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(key);
            if (route == null) throw new Failure(404, null);
            JsonObject body = readBody(exchange);
            Object result;
            synchronized (this) {
                boolean open = PUBLIC.contains(key);
                JsonObject account = open ? null : tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
                if (!open && account == null) throw new Failure(401, null);
                result = route.handle(body, account, exchange);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = XLSX;
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            out = f.getMessage() == null ? new byte[0] : message(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = GSON.fromJson(in, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static Failure error(String message) {
        return new Failure(802, message);
    }

    // ---- small JSON helpers ----

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject ok() {
        return message("ok");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The array under key, created empty when the data file leaves it out. */
    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> s = new HashSet<>();
        for (JsonElement e : a) s.add(e.getAsString());
        return s;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject removeWhere(JsonArray items, String key, Set<String> values) {
        removeIf(items, e -> values.contains(str(e.getAsJsonObject(), key)));
        return ok();
    }

    private static void removeIf(JsonArray items, Predicate<JsonElement> test) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) if (test.test(it.next())) it.remove();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.get(k));
    }

    private static JsonObject store(JsonObject target, String key, JsonElement value) {
        target.add(key, value);
        return ok();
    }

    private static LocalDateTime time(String text) {
        return LocalDateTime.parse(text, TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-ddTHH:mm:ss.000Z" (null stays null). */
    private static JsonElement iso(JsonElement e) {
        return e == null || e.isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(e.getAsString().replace(' ', 'T') + ".000Z");
    }

    // ---- account endpoints ----

    private JsonObject login(JsonObject body, HttpExchange exchange) {
        JsonObject account = find(accounts, "email", str(body, "email"));
        if (account == null) throw error("wrong email");
        if (!str(account, "password").equals(str(body, "password"))) throw error("wrong password");
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject entry = new JsonObject();
        entry.addProperty("date", LocalDateTime.now().format(TIME));
        entry.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        entry.addProperty("device", "Android");
        list(account, "loginHistory").add(entry);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", token);
        return answer;
    }

    private JsonObject signup(JsonObject body) {
        String email = str(body, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error("email is not in an valid format");
        if (find(accounts, "email", email) != null) throw error("Email do already exist");
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", str(body, "password"));
        account.addProperty("name", email.substring(0, email.indexOf('@')));
        account.addProperty("language", "en");
        account.addProperty("permission", "user");
        accounts.add(account);
        return ok();
    }

    private JsonObject forgotPassword(JsonObject body) {
        JsonObject account = find(accounts, "email", str(body, "email"));
        if (account == null) throw error("non-existing email");
        if (account.has("resetLink")) throw error("already_generated_link");
        account.addProperty("resetLink", UUID.randomUUID().toString());
        return ok();
    }

    private JsonObject removeAccount(JsonObject account) {
        for (JsonElement s : list(account, "subscriptions")) {
            if (s.getAsJsonObject().get("active").getAsBoolean()) {
                throw error("You have devices attached to your account, how has a valid dataplan, "
                        + "you need to canceled it before you can remove the account");
            }
        }
        removeIf(accounts, e -> e == account);
        tokens.values().removeIf(a -> a == account);
        return ok();
    }

    private static JsonArray settings(JsonObject account) {
        JsonObject user = new JsonObject();
        copy(account, user, "name", "email", "language", "permission");
        JsonArray answer = single(single(user));
        for (JsonElement type : list(account, "notifications")) {
            JsonObject o = new JsonObject();
            o.addProperty("eventtype", type.getAsString());
            answer.add(o);
        }
        return answer;
    }

    private static JsonObject notifications(JsonObject account, JsonObject body) {
        JsonArray active = new JsonArray();
        for (JsonElement e : list(body, "list")) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(1).getAsInt() == 1) active.add(pair.get(0));
        }
        return store(account, "notifications", active);
    }

    private static JsonArray loginHistory(JsonObject account) {
        JsonArray history = list(account, "loginHistory"), answer = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) answer.add(history.get(i));
        return answer;
    }

    // ---- device endpoints ----

    private static JsonObject device(JsonObject account, JsonElement id) {
        JsonObject device = id == null ? null : find(list(account, "devices"), "id", id.getAsString());
        if (device == null) throw new Failure(404, null);
        return device;
    }

    /** The device's positions ordered by fixtime. */
    private static List<JsonObject> positions(JsonObject device) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : list(device, "positions")) result.add(e.getAsJsonObject());
        result.sort((p, q) -> str(p, "fixtime").compareTo(str(q, "fixtime")));
        return result;
    }

    private static JsonObject deviceJson(JsonObject device, boolean extended) {
        JsonObject o = new JsonObject();
        copy(device, o, DEVICE_FIELDS);
        o.add("lastupdate", iso(device.get("lastupdate")));
        List<JsonObject> positions = positions(device);
        if (!positions.isEmpty()) {
            JsonObject last = positions.get(positions.size() - 1);
            o.add("positiontime", iso(last.get("fixtime")));
            copy(last, o, "latitude", "longitude", "speed");
            o.addProperty("positionsattributes", "{}");
        }
        if (extended) {
            copy(device, o, "battery", "paymentmethod", "externalpowerpercent", "externalpowervolt");
            o.add("validdate", iso(device.get("validdate")));
            if (positions.isEmpty()) {
                for (String key : new String[] {"latitude", "longitude", "speed", "positionsattributes"}) o.add(key, JsonNull.INSTANCE);
            }
        }
        return o;
    }

    private static JsonArray devices(JsonObject account) {
        JsonArray positioned = new JsonArray(), neverConnected = new JsonArray();
        for (JsonElement e : list(account, "devices")) {
            JsonObject device = e.getAsJsonObject();
            (list(device, "positions").size() > 0 ? positioned : neverConnected).add(deviceJson(device, false));
        }
        JsonArray answer = single(positioned);
        answer.add(neverConnected);
        return answer;
    }

    /** Sets target to the body's mode on every listed device, unless a checked field already holds it. */
    private static JsonObject setMode(JsonObject account, JsonObject body, String target, String message, String... checked) {
        String mode = str(body, "mode");
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("deviceIds")) devices.add(device(account, id));
        for (JsonObject d : devices) for (String field : checked) if (mode.equals(str(d, field))) throw error(message);
        for (JsonObject d : devices) d.addProperty(target, mode);
        return ok();
    }

    private static JsonObject editDevice(JsonObject account, JsonObject body) {
        JsonObject device = device(account, body.get("deviceId"));
        if (body.get("speedLimit").getAsDouble() > 999) throw error("SpeedLimit is too high, maximun 999 km/h");
        if (str(body, "name").length() > 30) throw error("Too long data field. Insert a shorter value");
        // A field that the request leaves out (externalVoltage until a voltage is picked) keeps its value.
        for (String k : new String[] {"name", "speedLimit", "externalVoltage"}) {
            if (body.has(k)) device.add(k, body.get(k));
        }
        return ok();
    }

    /** Positions within [start, end] plus a final {TotalDistance, TotalTime} element. */
    private static JsonArray history(JsonObject account, JsonObject body) {
        JsonObject device = device(account, body.get("deviceId"));
        LocalDateTime start = time(str(body, "start")), end = time(str(body, "end"));
        JsonArray answer = new JsonArray();
        JsonObject first = null, previous = null;
        double metres = 0;
        for (JsonObject p : positions(device)) {
            LocalDateTime t = time(str(p, "fixtime"));
            if (t.isBefore(start) || t.isAfter(end)) continue;
            JsonObject o = new JsonObject();
            o.add("id", p.get("id"));
            o.add("name", device.get("name"));
            copy(p, o, "address", "altitude", "course", "latitude", "longitude", "speed", "fixtime");
            answer.add(o);
            if (previous != null) metres += haversine(previous, p);
            if (first == null) first = p;
            previous = p;
        }
        long s = first == null ? 0 : Duration.between(time(str(first, "fixtime")), time(str(previous, "fixtime"))).getSeconds();
        JsonObject totals = new JsonObject();
        totals.addProperty("TotalDistance", String.valueOf(Math.round(metres)));
        totals.addProperty("TotalTime", String.format("Days: %d Hours: %d Minutes: %d Seconds: %d",
                s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60));
        answer.add(totals);
        return answer;
    }

    /** Great-circle distance in metres between two positions. */
    private static double haversine(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The history answer as an xlsx sheet: a header row, one row per position, then the totals. */
    private static byte[] export(JsonObject account, JsonObject body, HttpExchange exchange) throws IOException {
        JsonArray history = history(account, body);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Workbook workbook = new Workbook(bytes, "app", "1.0");
        Worksheet sheet = workbook.newWorksheet("History");
        for (int c = 0; c < EXPORT_COLUMNS.length; c++) sheet.value(0, c, EXPORT_COLUMNS[c]);
        int rows = history.size() - 1;
        for (int r = 0; r < rows; r++) {
            JsonObject p = history.get(r).getAsJsonObject();
            for (int c = 0; c < EXPORT_COLUMNS.length; c++) {
                JsonPrimitive v = p.getAsJsonPrimitive(EXPORT_COLUMNS[c]);
                if (v.isNumber()) sheet.value(r + 1, c, v.getAsDouble());
                else sheet.value(r + 1, c, v.getAsString());
            }
        }
        JsonObject totals = history.get(rows).getAsJsonObject();
        sheet.value(rows + 1, 0, "TotalDistance");
        sheet.value(rows + 1, 1, str(totals, "TotalDistance"));
        sheet.value(rows + 1, 2, "TotalTime");
        sheet.value(rows + 1, 3, str(totals, "TotalTime"));
        workbook.finish();
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"history.xlsx\"");
        return bytes.toByteArray();
    }

    // ---- alarms and geofences ----

    /** The account's alarms in the app's shape, only the given event types when types is not null. */
    private static JsonArray alarms(JsonObject account, Set<String> types) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list(account, "alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (types != null && !types.contains(str(alarm, "eventtype"))) continue;
            JsonObject device = find(list(account, "devices"), "id", str(alarm, "deviceid"));
            String[] when = str(alarm, "time").split(" ");
            JsonObject o = new JsonObject();
            copy(alarm, o, "id", "eventtype");
            o.add("devicename", device == null ? JsonNull.INSTANCE : device.get("name"));
            o.add("deviceid", single(new JsonPrimitive(str(alarm, "deviceid"))));
            o.addProperty("date", when[0]);
            o.addProperty("time", when[1]);
            copy(alarm, o, "latitude", "longitude");
            answer.add(o);
        }
        return answer;
    }

    private static JsonObject geofence(JsonObject account, JsonObject body) {
        JsonObject geofence = find(list(account, "geofences"), "id", str(body, "id"));
        if (geofence == null) throw new Failure(404, null);
        return geofence;
    }
}
