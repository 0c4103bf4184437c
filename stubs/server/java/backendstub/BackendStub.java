/*
 * Stands in for the servers the passenger app talks to and that can't be had here: its REST
 * backend (utils/RetrofitObjectAPI), the Google web APIs it calls (Maps), its image upload host
 * (Uploads) and the driver's app, which moves rides along (Rides, under /driver-sim/). One JDK
 * HttpServer on one port, state in memory, seeded from seed.json; every answer is computed from
 * the request and that state. JSON names follow the app's response classes. The licence check
 * (master/key-verification) always refuses, and card payments go through PaymentGateway, which
 * pays nothing unless test code installs one that does.
 *
 * Started by the tests and the host console: BackendStub.start(port) ... stub.baseUrl()
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    /** Billing: decides card payments. Unpaid unless test code installs a paying gateway. */
    public static volatile PaymentGateway paymentGateway = PaymentGateway.UNPAID;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    static final SecureRandom RANDOM = new SecureRandom();
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    final HttpServer http;
    final JsonObject seed, settings, rules;
    final Rides rides;
    final Maps maps;
    final List<Route> routes = new ArrayList<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Instant seededAt = Instant.now();

    // state; public so that tests can look at what the app sent
    public final List<Rider> riders = new ArrayList<>();
    public final List<JsonObject> notifications = new ArrayList<>(), appFeedback = new ArrayList<>(),
            sosAlerts = new ArrayList<>(), driverMessages = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();               // access token -> rider id
    final Map<String, JsonObject> checkouts = new HashMap<>(), transactions = new HashMap<>();  // payment state, by id
    final Map<String, String> registrations = new HashMap<>();        // saved card's registration id -> rider id

    BackendStub(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(BackendStub.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        settings = seed.getAsJsonObject("app_setting");
        rules = seed.getAsJsonObject("rules");
        for (JsonElement e : seed.getAsJsonArray("riders")) {
            JsonObject s = e.getAsJsonObject();
            Rider u = newRider(str(s, "name"), str(s, "email"), str(s, "ccp"), str(s, "tel_no"));
            u.password = str(s, "password").isEmpty() ? "" : hash(str(s, "password"));
            u.companyId = str(s, "company_id");
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("id", next("notification"));
            n.addProperty("rider_id", "0");                             // "0": sent to every rider
            notifications.add(n);
        }
        accountRoutes();
        profileRoutes();
        paymentRoutes();
        rides = new Rides(this);
        maps = new Maps(this);
        new Uploads(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on the port (0: any free one). */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.http.start();
        return stub;
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ------------------------------------------------------------------ HTTP plumbing

    interface Handler { Object handle(Req r) throws Exception; }

    interface RiderHandler { Object handle(Req r, Rider u) throws Exception; }

    static final class Route {
        final String method; final Pattern path; final Handler handler;
        Route(String method, Pattern path, Handler handler) { this.method = method; this.path = path; this.handler = handler; }
    }

    /** A reply that is not JSON (images, receipts) or not status 200. */
    static final class Raw {
        final int code; final String type; final byte[] body;
        Raw(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    /** One request: method, path without the leading "/", query and form fields, headers, body. */
    static final class Req {
        final String method, path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        final List<String[]> pairs = new ArrayList<>();               // every field, repeats kept
        Matcher match;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8));
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                String[] kv = {URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)};
                pairs.add(kv);
                params.put(kv[0], kv[1]);
            }
        }

        /** Every value of a repeated field. */
        List<String> all(String name) {
            List<String> values = new ArrayList<>();
            for (String[] kv : pairs) if (kv[0].equals(name)) values.add(kv[1]);
            return values;
        }

        /** A query or form field, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The i-th {placeholder} of the route's path. */
        String path(int i) {
            return URLDecoder.decode(match.group(i), StandardCharsets.UTF_8);
        }
    }

    /** Registers a handler; {name} in the path matches one segment. */
    void route(String method, String path, Handler handler) {
        StringBuilder rx = new StringBuilder();
        for (String part : path.split("(?=\\{)|(?<=})"))
            rx.append(part.startsWith("{") ? "([^/]+)" : Pattern.quote(part));
        routes.add(new Route(method, Pattern.compile(rx.toString()), handler));
    }

    /** Registers a handler for a signed-in rider (Authorization: Bearer <token>). */
    void authed(String method, String path, RiderHandler handler) {
        route(method, path, r -> {
            Rider u = signedIn(r);
            return u == null ? fail("Your session has expired. Please log in again.") : handler.handle(r, u);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req(ex);
            Route found = null;
            for (Route route : routes) {
                Matcher m = route.path.matcher(r.path);
                if ((route.method.equals("*") || route.method.equals(r.method)) && m.matches()) {
                    found = route;
                    r.match = m;
                    break;
                }
            }
            if (found == null) {
                code = 404;
                out = fail("No such endpoint: " + r.method + " /" + r.path);
            } else {
                synchronized (this) { out = found.handler.handle(r); }
            }
        } catch (Exception e) {
            code = 500;
            out = fail("Server error: " + e);
            e.printStackTrace();
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            code = ((Raw) out).code;
            type = ((Raw) out).type;
            body = ((Raw) out).body;
        } else {
            body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ------------------------------------------------------------------ JSON and value helpers

    /** A JSON object from alternating names and values (String, Number, Boolean, JsonElement, Collection). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** The app's envelope: status "true", message, data. */
    static JsonObject ok(String message, Object data) {
        JsonObject o = obj("status", "true", "message", message);
        if (data != null) o.add("data", json(data));
        return o;
    }

    static JsonObject fail(String message) {
        return obj("status", "false", "message", message);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The object with this id in a JSON array (the seed's), or null. */
    static JsonObject byId(JsonArray a, String id) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static double dbl(JsonObject o, String key) {
        return num(str(o, key));
    }

    /** Lenient number: "", garbage -> 0; "1.0" -> 1. */
    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** Money as the app compares it: "0" for nothing, else two decimals. */
    static String money(double x) {
        return Math.abs(x) < 0.005 ? "0" : String.format(Locale.ROOT, "%.2f", x);
    }

    /** A number without a needless ".0": 12 -> "12", 2.5 -> "2.5". */
    static String plain(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(round2(x));
    }

    static Instant now() {
        return Instant.now();
    }

    static String utc(Instant t) {
        return t == null ? "" : UTC.format(t);
    }

    static Instant parseUtc(String s) {
        try {
            return LocalDateTime.parse(s.trim().replaceAll("\\s+", " "), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC);
        } catch (Exception e) {
            return null;
        }
    }

    synchronized String next(String kind) {
        return String.valueOf(counters.merge(kind, 1, Integer::sum));
    }

    static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    /** A 4-digit code without a leading zero (the app keeps OTPs as int). */
    static String otp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    static String digits(String tel) {
        return tel.replaceAll("[^0-9]", "");
    }

    /** One page of a list, as the app's *_List classes read it; pages count from 0. */
    static JsonObject page(List<JsonObject> all, Req r) {
        int size = (int) num(r.p("pageSize"));
        size = size > 0 ? size : 10;
        int current = Math.max(0, (int) num(r.p("currentPage")));
        int from = Math.min(all.size(), current * size), to = Math.min(all.size(), from + size);
        return obj("currentPage", String.valueOf(current), "pageSize", String.valueOf(size),
                "totalHits", String.valueOf(all.size()), "totalPages", String.valueOf((all.size() + size - 1) / size),
                "result", new ArrayList<>(all.subList(from, to)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    // ------------------------------------------------------------------ riders

    /** A rider's account; the profile JSON (rider/profile) is made from it. */
    public static final class Rider {
        public String id, companyId = "0", name = "", email = "", ccp = "", telNo = "", password = "", // password: SHA-256, "" = none
                icNumber = "", image = "riders/", icImage = "", referralCode = "";
        public double wallet, ratingSum;
        public int ratingCount;
        public long updatedAt = System.currentTimeMillis();
        public final List<JsonObject> favourites = new ArrayList<>(), cards = new ArrayList<>(),
                walletHistory = new ArrayList<>(), spendHistory = new ArrayList<>();
    }

    Rider newRider(String name, String email, String ccp, String tel) {
        Rider u = new Rider();
        u.id = next("rider");
        u.name = name;
        u.email = email;
        u.ccp = ccp;
        u.telNo = digits(tel);
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        u.referralCode = (letters.length() > 4 ? letters.substring(0, 4) : letters) + (1000 + Integer.parseInt(u.id) * 7 % 9000);
        riders.add(u);
        return u;
    }

    Rider rider(String id) {
        for (Rider u : riders) if (u.id.equals(id)) return u;
        return null;
    }

    Rider byEmail(String email) {
        for (Rider u : riders) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** By dial code and number; an empty ccp matches any (login sends none). */
    Rider byPhone(String ccp, String tel) {
        for (Rider u : riders)
            if (!tel.isEmpty() && u.telNo.equals(digits(tel)) && (ccp.isEmpty() || u.ccp.equals(ccp))) return u;
        return null;
    }

    Rider signedIn(Req r) {
        String auth = r.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String id = tokens.get(auth.substring(7).trim());
        return id == null ? null : rider(id);
    }

    String issueToken(Rider u) {
        String token = randomHex(16);
        tokens.put(token, u.id);
        return token;
    }

    double totalSpend(Rider u) {
        double sum = 0;
        for (JsonObject s : u.spendHistory) sum += dbl(s, "amount");
        return sum;
    }

    JsonObject profile(Rider u) {
        return obj("id", u.id, "company_id", u.companyId, "name", u.name, "email", u.email, "image", u.image,
                "country_code", u.ccp, "phone_no", u.telNo, "password", u.password.isEmpty() ? "" : "********",
                "ic_number", u.icNumber, "ic_image", u.icImage,
                "rating", u.ratingCount == 0 ? 0 : round2(u.ratingSum / u.ratingCount),
                "my_referral_code", u.referralCode, "wallet_amount", money(u.wallet), "total_spend", money(totalSpend(u)),
                "updated_at", String.valueOf(u.updatedAt), "favorite_location", u.favourites, "card_info", u.cards);
    }

    /** Moves money in or out of the wallet and records it in the wallet history. */
    void walletEntry(Rider u, String type, boolean add, double amount, String transactionId, Rides.Ride ride) {
        u.wallet = round2(u.wallet + (add ? amount : -amount));
        u.walletHistory.add(obj("id", next("wallet"), "ride_id", ride == null ? "0" : ride.id,
                "booking_id", ride == null ? "" : ride.bookingId, "transaction_id", transactionId,
                "amount", money(amount), "payment_at", utc(now()), "type", type, "payment_mode", add ? "add" : "deduct"));
    }

    void notifyRider(String riderId, String title, String message) {
        notifications.add(obj("id", next("notification"), "rider_id", riderId, "title", title, "message", message,
                "image", "notify/", "web_url", "", "created_at", utc(now())));
    }

    // ------------------------------------------------------------------ master data and account

    private void accountRoutes() {
        route("GET", "master/datetime", r -> ok("", obj("datetime", utc(now()))));

        // the rider's reasons (the app asks for type=passenger)
        route("GET", "master/cancel-reason", r -> ok("", seed.getAsJsonArray("cancel_reasons")));

        route("GET", "master/last-updated", r -> {
            String stamp = String.valueOf(seededAt.toEpochMilli());
            return ok("", obj("setting_update", stamp, "cancel_reason_update", stamp));
        });

        // The licence server: no key unlocks the app here, whatever is sent.
        route("GET", "master/key-verification", r -> fail(r.p("key").isEmpty() ? "Please enter the access key."
                : "The access key \"" + r.p("key") + "\" is not valid. Please contact the administrator."));

        route("GET", "master/info/{id}", r -> {
            String html = str(seed.getAsJsonObject("info_pages"), r.path(1));
            return html.isEmpty() ? fail("No such page") : ok("", obj("content", html));
        });

        route("GET", "master/admin-info", r -> ok("", seed.getAsJsonObject("admin")));

        authed("GET", "master/feedback", (r, u) -> ok("", seed.getAsJsonArray("feedback_questions")));

        route("GET", "rider/account/app-setting", r -> ok("", settings));

        // status "true" means NOT registered yet
        route("POST", "rider/account/check-account", r -> {
            String email = r.p("email"), tel = digits(r.p("tel_no"));
            if (email.isEmpty() && tel.isEmpty()) return fail("Please enter a phone number or an e-mail address.");
            Rider u = email.isEmpty() ? byPhone(r.p("ccp"), tel) : byEmail(email);
            if (u == null) return ok("This account is not registered yet.", null);
            return fail(email.isEmpty() ? "This phone number is already registered." : "This e-mail address is already registered.");
        });

        route("POST", "rider/account/otp-verify", r -> {
            if (r.p("ccp").isEmpty() || digits(r.p("tel_no")).isEmpty()) return fail("Please enter a valid phone number.");
            // SMS can't be sent from here (sms_enable "false"), so the code travels in the answer.
            return ok("OTP sent to " + r.p("ccp") + " " + digits(r.p("tel_no")), obj("otp", otp()));
        });

        route("POST", "rider/account/signup", r -> {
            String name = r.p("fullname"), email = r.p("email"), ccp = r.p("ccp"), tel = digits(r.p("tel_no"));
            if (name.isEmpty()) return fail("Please enter your name.");
            if (ccp.isEmpty() || tel.isEmpty()) return fail("Please enter a valid phone number.");
            if (byPhone(ccp, tel) != null) return fail("This phone number is already registered.");
            if (!email.isEmpty() && !email.matches(EMAIL)) return fail("Please enter a valid e-mail address.");
            if (byEmail(email) != null) return fail("This e-mail address is already registered.");
            Rider referrer = null;
            if (!r.p("referral").isEmpty()) {
                for (Rider x : riders) if (x.referralCode.equalsIgnoreCase(r.p("referral"))) referrer = x;
                if (referrer == null) return fail("The referral code \"" + r.p("referral") + "\" is not valid.");
            }
            Rider u = newRider(name, email, ccp, tel);
            if (!r.p("password").isEmpty()) u.password = hash(r.p("password"));
            if (referrer != null) {
                double bonus = dbl(rules, "referral_bonus");
                walletEntry(u, "REFERRAL", true, bonus, "", null);
                walletEntry(referrer, "REFERRAL", true, bonus, "", null);
            }
            return ok("Registered successfully.", obj("accessToken", issueToken(u)));
        });

        // By e-mail alone (Google/Facebook sign-in), or by number with or without a password
        // (without one after the OTP check the app makes).
        route("POST", "rider/account/login", r -> {
            String email = r.p("email"), tel = digits(r.p("tel_no"));
            Rider u = tel.isEmpty() ? byEmail(email) : byPhone("", tel);
            if (u == null) return fail(tel.isEmpty() ? "No account uses this e-mail address." : "No account uses this phone number.");
            if (!tel.isEmpty() && !r.p("password").isEmpty() && !hash(r.p("password")).equals(u.password))
                return fail("The password is not correct.");
            return ok("Logged in.", obj("accessToken", issueToken(u)));
        });

        route("POST", "rider/account/forget-password", r -> {
            String email = r.p("email"), tel = digits(r.p("tel_no"));
            Rider u = !email.isEmpty() ? byEmail(email) : byPhone(r.p("ccp"), tel);
            if (u == null) return fail("No account matches these details.");
            return ok("OTP sent.", obj("accessToken", issueToken(u), "otp", otp()));
        });
    }

    // ------------------------------------------------------------------ profile, places, notifications

    private void profileRoutes() {
        // getAccessCountryList sends this without a token: it gets the signed-out answer.
        authed("GET", "rider/profile", (r, u) -> ok("", profile(u)));

        authed("PUT", "rider/profile/update-profile", (r, u) -> {
            String email = r.p("email"), ccp = r.p("ccp"), tel = digits(r.p("tel_no"));
            if (!email.isEmpty()) {
                if (!email.matches(EMAIL)) return fail("Please enter a valid e-mail address.");
                Rider other = byEmail(email);
                if (other != null && other != u) return fail("This e-mail address is already registered.");
            }
            if (!tel.isEmpty()) {
                Rider other = byPhone(ccp.isEmpty() ? u.ccp : ccp, tel);
                if (other != null && other != u) return fail("This phone number is already registered.");
            }
            if (!r.p("name").isEmpty()) u.name = r.p("name");
            if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) u.email = email;
            if (!ccp.isEmpty()) u.ccp = ccp;
            if (!tel.isEmpty()) u.telNo = tel;
            if (!r.p("ic_number").isEmpty()) u.icNumber = r.p("ic_number");
            if (!r.p("image").isEmpty()) u.image = r.p("image");
            if (!r.p("ic_image").isEmpty()) u.icImage = r.p("ic_image");
            u.updatedAt = System.currentTimeMillis();
            return ok("Profile updated.", null);
        });

        authed("PUT", "rider/profile/change-password", (r, u) -> {
            if (r.p("new_password").isEmpty()) return fail("Please enter the new password.");
            if (!u.password.isEmpty() && !hash(r.p("old_password")).equals(u.password))
                return fail("The current password is not correct.");
            u.password = hash(r.p("new_password"));
            u.updatedAt = System.currentTimeMillis();
            return ok("Password changed.", null);
        });

        authed("PUT", "rider/profile/reset-password", (r, u) -> {
            if (r.p("password").isEmpty()) return fail("Please enter the new password.");
            u.password = hash(r.p("password"));
            u.updatedAt = System.currentTimeMillis();
            return ok("Your password has been reset.", null);
        });

        authed("POST", "rider/profile/logout", (r, u) -> {
            tokens.remove(r.headers.getFirst("Authorization").substring(7).trim());
            return ok("Logged out.", null);
        });

        authed("PUT", "rider/profile/update-token", (r, u) ->
                r.p("fcmToken").isEmpty() ? fail("No push token given.") : ok("Push token saved.", null));

        authed("POST", "rider/profile/callSOS", (r, u) -> {
            sosAlerts.add(obj("rider_id", u.id, "ride_id", r.p("ride_id"), "lat", r.p("lat"), "lng", r.p("lng"), "sent_at", utc(now())));
            return ok("SOS alert sent. Our support team (" + str(seed.getAsJsonObject("admin"), "tel_no") + ") will call you.", null);
        });

        authed("POST", "rider/profile/notify", (r, u) -> {
            Rides.Ride ride = rides.ride(r.p("ride_id"));
            if (ride == null || !ride.riderId.equals(u.id)) return fail("No such ride.");
            if (r.p("message").isEmpty()) return fail("The message is empty.");
            driverMessages.add(obj("ride_id", ride.id, "driver_id", r.p("driver_id"), "rider_id", u.id,
                    "message", r.p("message"), "sent_at", utc(now())));
            return ok("Message sent to the driver.", null);
        });

        authed("GET", "rider/profile/notification", (r, u) -> ok("", page(newestFirst(notificationsOf(u)), r)));

        authed("GET", "rider/notification/{id}", (r, u) -> {
            for (JsonObject n : notificationsOf(u)) if (str(n, "id").equals(r.path(1))) return ok("", n);
            return fail("No such notification.");
        });

        authed("POST", "driver/profile/app_feedback", (r, u) -> {
            if (r.p("feedback").isEmpty()) return fail("Please write your feedback.");
            JsonObject f = obj("rider_id", u.id, "received_at", utc(now()));
            for (Map.Entry<String, String> e : r.params.entrySet()) f.addProperty(e.getKey(), e.getValue());
            appFeedback.add(f);
            return ok("Thank you for your feedback.", null);
        });

        authed("POST", "rider/fav-location", (r, u) -> {
            JsonObject existing = null;
            if (r.p("type").equals("1") || r.p("type").equals("2"))       // one home, one work
                for (JsonObject f : u.favourites) if (str(f, "type").equals(r.p("type"))) existing = f;
            return saveFavourite(r, u, existing == null ? obj("id", next("favourite")) : existing);
        });

        authed("PUT", "rider/fav-location/{id}", (r, u) -> {
            for (JsonObject f : u.favourites) if (str(f, "id").equals(r.path(1))) return saveFavourite(r, u, f);
            return fail("No such saved place.");
        });

        authed("DELETE", "rider/fav-location/{id}", (r, u) ->
                u.favourites.removeIf(f -> str(f, "id").equals(r.path(1))) ? ok("Saved place deleted.", null) : fail("No such saved place."));

        authed("GET", "rider/profile/wallet-history", (r, u) -> ok("", page(newestFirst(u.walletHistory), r)));

        authed("GET", "rider/profile/spend-history", (r, u) -> ok("", page(newestFirst(u.spendHistory), r)));

        // the last twelve months, oldest first
        authed("GET", "rider/profile/spend-report", (r, u) -> {
            List<JsonObject> months = new ArrayList<>();
            YearMonth month = YearMonth.now(ZoneOffset.UTC).minusMonths(11);
            for (int i = 0; i < 12; i++, month = month.plusMonths(1)) {
                double sum = 0;
                for (JsonObject s : u.spendHistory) {
                    Instant at = parseUtc(str(s, "payment_at"));
                    if (at != null && YearMonth.from(at.atZone(ZoneOffset.UTC)).equals(month)) sum += dbl(s, "amount");
                }
                months.add(obj("month", String.valueOf(month.getMonthValue()), "spend_money", money(sum)));
            }
            return ok("", months);
        });
    }

    private Object saveFavourite(Req r, Rider u, JsonObject f) {
        if (num(r.p("lat")) == 0 || num(r.p("lng")) == 0) return fail("Please choose a location.");
        f.addProperty("type", r.p("type").isEmpty() ? "3" : r.p("type"));
        f.addProperty("location_name", r.p("name"));
        f.addProperty("location_address", r.p("address"));
        f.addProperty("lat", r.p("lat"));
        f.addProperty("lng", r.p("lng"));
        if (!u.favourites.contains(f)) u.favourites.add(f);
        u.updatedAt = System.currentTimeMillis();
        return ok("Location saved.", null);
    }

    List<JsonObject> notificationsOf(Rider u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notifications) if (str(n, "rider_id").equals("0") || str(n, "rider_id").equals(u.id)) list.add(n);
        return list;
    }

    // ------------------------------------------------------------------ payments, cards, wallet

    private void paymentRoutes() {
        // the acquirer's result codes: 000.200.100 checkout created, 200.300.404 invalid or missing amount
        authed("POST", "payment/checkout", (r, u) -> {
            double amount = num(r.p("amount"));
            if (amount <= 0) return obj("result", obj("code", "200.300.404"));
            String id = randomHex(12);
            checkouts.put(id, obj("id", id, "rider_id", u.id, "amount", money(amount)));
            return obj("result", obj("code", "000.200.100"), "id", id);
        });

        // The result of the card payment made for a checkout.
        authed("GET", "payment/status", (r, u) -> {
            JsonObject c = checkouts.get(r.p("id"));
            if (c == null || !str(c, "rider_id").equals(u.id)) return paymentAnswer(null, "", "No such checkout.");
            if (!c.has("result")) {
                boolean paid = paymentGateway.charge(str(c, "amount"), str(c, "id"));
                String registration = paid ? "reg_" + randomHex(8) : "";
                if (paid) registrations.put(registration, u.id);
                c.add("result", charged(u, paid, str(c, "amount"), registration));
            }
            return c.get("result");
        });

        // A payment with a saved card (its registration id).
        authed("POST", "payment/make-server-payment", (r, u) -> {
            if (!u.id.equals(registrations.get(r.p("registration_id"))))
                return paymentAnswer(null, "", "This card is not saved on your account.");
            if (num(r.p("amount")) <= 0) return paymentAnswer(null, "", "Invalid amount.");
            String amount = money(num(r.p("amount")));
            return charged(u, paymentGateway.charge(amount, r.p("registration_id")), amount, r.p("registration_id"));
        });

        authed("POST", "cards", (r, u) -> {
            if (!u.id.equals(registrations.get(r.p("registration_id")))) return fail("This card could not be verified.");
            for (JsonObject c : u.cards)
                if (str(c, "registration_id").equals(r.p("registration_id"))) return fail("This card is already saved.");
            // as the app sends and reads them: the number (the app masks it) and the expiry "MMYYYY"
            u.cards.add(obj("card_id", next("card"), "card_name", r.p("card_name"), "card_no", digits(r.p("card_no")),
                    "brand", r.p("brand").toUpperCase(Locale.ROOT), "expiry_date", digits(r.p("card_expiry_date")),
                    "registration_id", r.p("registration_id")));
            u.updatedAt = System.currentTimeMillis();
            return ok("Your card has been saved.", null);
        });

        authed("DELETE", "cards/{id}", (r, u) ->
                u.cards.removeIf(c -> str(c, "card_id").equals(r.path(1))) ? ok("Card deleted.", null) : fail("No such card."));

        // Adds money only for a paid, unused transaction of this rider.
        authed("PUT", "rider/profile/wallet", (r, u) -> {
            double amount = num(r.p("amount"));
            if (amount <= 0) return fail("Please enter a valid amount.");
            if (useTransaction(u, r.p("transaction_id"), amount) == null)
                return fail("The payment has not been completed, so the wallet was not topped up.");
            walletEntry(u, "RECHARGE", true, amount, r.p("transaction_id"), null);
            return ok(money(amount) + " " + str(settings, "currency") + " added to your wallet.", null);
        });
    }

    private String newTransaction(Rider u, String amount) {
        String id = "txn_" + randomHex(8);
        transactions.put(id, obj("id", id, "rider_id", u.id, "amount", amount, "used", false));
        return id;
    }

    /** Marks a paid transaction of the rider, covering the amount, as used; null if there is none. */
    JsonObject useTransaction(Rider u, String id, double amount) {
        JsonObject t = transactions.get(id);
        if (t == null || !str(t, "rider_id").equals(u.id) || t.get("used").getAsBoolean() || dbl(t, "amount") + 0.005 < amount)
            return null;
        t.addProperty("used", true);
        return t;
    }

    /** The answer to a card payment: a new transaction when paid, else the refusal. */
    private JsonObject charged(Rider u, boolean paid, String amount, String registrationId) {
        return paymentAnswer(paid ? newTransaction(u, amount) : null, registrationId,
                paid ? "Payment successful." : "The payment was declined. Nothing has been charged.");
    }

    private static JsonObject paymentAnswer(String transactionId, String registrationId, String message) {
        return obj("status", "true", "message", message, "payment_status", String.valueOf(transactionId != null),
                "transaction_id", transactionId == null ? "" : transactionId, "registration_id", registrationId);
    }
}
