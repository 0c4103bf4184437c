package com.solrenia.passenger;

import backendstub.BackendStub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.solrenia.passenger.pojo.PojoLiveLocation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend stand-in (stubs/server) for the tests and the console: started once, in-process,
 * on the port that the app's setting passenger.server names (Maven reserves a free one for the
 * tests; the console picks one).
 */
public final class Backend {
    private static BackendStub stub;

    private Backend() {
    }

    private static int riders = 0;

    /** A phone number no rider has yet (the stand-in keeps its riders while the tests run). */
    public static synchronized String newPhone() {
        return "7" + String.format("%08d", (System.nanoTime() / 1000 + ++riders) % 100000000L);
    }

    /** Registers a rider with the stand-in (as a sign-up would) and returns the phone number. */
    public static String newRider(String name) {
        String phone = newPhone();
        JsonObject answer = call("POST", "rider/account/signup", "fullname", name, "email", "", "ccp", "+27",
                "tel_no", phone, "password", "", "country_short_name", "ZA", "country_full_name", "South Africa",
                "referral", "", "device_id", "test", "device_type", "Android");
        if (!answer.get("status").getAsString().equals("true")) {
            throw new IllegalStateException(answer.toString());
        }
        return phone;
    }

    /** The access token of a rider's log-in by phone. */
    public static String token(String phone) {
        return call("POST", "rider/account/login", "tel_no", phone).getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** One ride as ride/fetch-details gives it to its rider. */
    public static JsonObject details(String token, String rideId) {
        return callAs(token, "GET", "ride/fetch-details/" + rideId).getAsJsonObject("data").getAsJsonArray("rides").get(0).getAsJsonObject();
    }

    /** What the driver's app does to a ride (accept, arrive, start, wait, complete, cancel, …). */
    public static JsonObject driver(String action, String rideId, String... fields) {
        return call("POST", "driver-sim/" + action + "/" + rideId, fields);
    }

    /** The ride as the driver's side sees it (status, driver, rider, OTP, rating, answers, comment). */
    public static JsonObject ride(String id) {
        for (JsonElement e : call("GET", "driver-sim/rides").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no ride " + id);
    }

    /**
     * The driver's app writes a chat message to the ride's rider where it writes them, in the live
     * database (Firebase, in the app's process): its key.
     */
    public static String driverSays(String rideId, String text) {
        JsonObject ride = ride(rideId);
        PojoChatMessage message = new PojoChatMessage();
        message.setMessage_id(System.currentTimeMillis() + "_P_" + ride.get("rider_id").getAsString());
        message.setSender_id("D_" + ride.get("driver_id").getAsString());
        message.setReceiver_id("P_" + ride.get("rider_id").getAsString());
        message.setMessage(text);
        message.setType("1");
        message.setRide_id(rideId);
        message.setSent_on(String.valueOf(System.currentTimeMillis()));
        MyApplication.getFirebaseRef().child("Taxi/Live/Chats/" + rideId + "/Messages/" + message.getMessage_id()).setValue(message);
        return message.getMessage_id();
    }

    /** The driver's app reports the position of the ride's driver to the live database. */
    public static void driverAt(String rideId, double latitude, double longitude) {
        PojoLiveLocation position = new PojoLiveLocation();
        position.latitude = String.valueOf(latitude);
        position.longitude = String.valueOf(longitude);
        MyApplication.getFirebaseRef().child("Taxi/Live/drivers/" + ride(rideId).get("driver_id").getAsString()).setValue(position);
    }

    /** One request to the stand-in, form fields as name/value pairs; its JSON answer. */
    public static JsonObject call(String method, String path, String... fields) {
        return callAs(null, method, path, fields);
    }

    public static synchronized BackendStub start() {
        if (stub == null) {
            try {
                stub = BackendStub.start(URI.create(System.getProperty(BaseSupport.SERVER_PROPERTY)).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return stub;
    }

    /** One request as a signed-in rider (its access token), form fields as in call(…). */
    public static JsonObject callAs(String token, String method, String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(start().baseUrl() + path).header("dbstring", "test")
                .method(method, method.equals("GET") ? null : form.build());
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
