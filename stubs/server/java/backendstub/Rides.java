/*
 * Part of the backend stand-in (see BackendStub): vehicle types with fares, coupons, rental
 * packages, rides from booking to feedback, and the driver's side. The driver is another app;
 * a try or a test acts as the driver through the /driver-sim/ requests below, which move a ride
 * through the app's status codes: 1 searching (or scheduled), 2 accepted, 3 arrived, 4 riding,
 * 11 waiting, 5 completed with payment pending, 9 completed and paid, 6 cancelled by the rider,
 * 7 cancelled by the driver, 8 no driver found, 10 cancelled by the administrator.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backendstub.BackendStub.*;

final class Rides {

    /** One ride; its JSON (ride/fetch, ride/fetch-details) is made by json(Ride). */
    public static final class Ride {
        public String id, bookingId, riderId, companyId, status = "1", rideType, categoryId, vehicleTypeId, city,
                paymentMode, cardId = "0", couponId = "", sAddress, dAddress, mapRoot = "",
                countryShort, bookingForName, bookingForPhone, packageId = "", packageName = "", rentalId = "",
                driverId = "", currentDriverId = "0", otp = "", startReading = "", endReading = "",
                feedback = "", answers = "";
        public double sLat, sLng, dLat, dLng, searchLat, searchLng, estDistance, estDuration, estFare, rating;
        public Instant createdAt, bookingTime, requestedAt, arrivedAt, startedAt, completedAt;
        public boolean viewed, rated;
        public final Set<String> triedDrivers = new HashSet<>();
        public final List<Instant[]> waits = new ArrayList<>();
        public JsonObject actualSource, actualDestination, trip, fare, payment, cancellation, offer;
        public String actualMapRoot = "";
    }

    final BackendStub b;
    public final List<Ride> rides = new ArrayList<>();

    Rides(BackendStub b) {
        this.b = b;
        riderRoutes();
        driverRoutes();
    }

    // ------------------------------------------------------------------ seeded data

    JsonObject vehicleType(String id) {
        return byId(b.seed.getAsJsonArray("vehicle_types"), id);
    }

    JsonObject driver(String id) {
        return byId(b.seed.getAsJsonArray("drivers"), id);
    }

    /** The served city around a point, or null outside the service area. */
    JsonObject serviceCity(double lat, double lng) {
        for (JsonElement e : b.rules.getAsJsonArray("service_cities")) {
            JsonObject c = e.getAsJsonObject();
            if (Maps.km(lat, lng, dbl(c, "lat"), dbl(c, "lng")) <= dbl(c, "radius_km")) return c;
        }
        return null;
    }

    JsonObject coupon(String idOrCode) {
        for (JsonElement e : b.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(idOrCode) || str(c, "code").equalsIgnoreCase(idOrCode)) return c;
        }
        return null;
    }

    boolean expired(JsonObject coupon) {
        Instant until = parseUtc(str(coupon, "expiry"));
        return until != null && until.isBefore(now());
    }

    boolean busy(String driverId) {
        for (Ride x : rides)
            if (driverId.equals(x.driverId) && Arrays.asList("2", "3", "4", "11").contains(x.status)) return true;
        return false;
    }

    /** Free drivers of a vehicle type, nearest first, within maxKm. */
    List<JsonObject> freeDrivers(String typeId, double lat, double lng, double maxKm) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.seed.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d.getAsJsonObject("vehicle"), "vehicle_type").equals(typeId) && !busy(str(d, "id"))
                    && Maps.km(lat, lng, dbl(d, "lat"), dbl(d, "lng")) <= maxKm) list.add(d);
        }
        list.sort(Comparator.comparingDouble(d -> Maps.km(lat, lng, dbl(d, "lat"), dbl(d, "lng"))));
        return list;
    }

    /** Surge multiplier at a pickup: when searching rides nearby are as many as the free cabs. */
    double surge(String typeId, double lat, double lng) {
        double radius = dbl(b.rules, "nearby_radius_km");
        int searching = 0;
        for (Ride x : rides)
            if (x.status.equals("1") && dispatched(x) && x.vehicleTypeId.equals(typeId) && Maps.km(lat, lng, x.sLat, x.sLng) <= radius)
                searching++;
        return searching > 0 && searching >= freeDrivers(typeId, lat, lng, radius).size() ? dbl(b.rules, "surge_multiply") : 1;
    }

    int minutesAway(double km) {
        return (int) Math.max(1, Math.round(km / dbl(b.rules, "average_speed_kmh") * 60));
    }

    /** near_by_cabs: the free cabs of a type near a point; eta: minutes until the nearest arrives ("0": none). */
    JsonObject cabsNear(String typeId, double lat, double lng) {
        List<JsonObject> cabs = new ArrayList<>();
        String eta = "0";
        for (JsonObject d : freeDrivers(typeId, lat, lng, dbl(b.rules, "nearby_radius_km"))) {
            if (cabs.isEmpty()) eta = String.valueOf(minutesAway(Maps.km(lat, lng, dbl(d, "lat"), dbl(d, "lng"))));
            cabs.add(obj("driver_id", str(d, "id"), "lat", str(d, "lat"), "lng", str(d, "lng")));
        }
        return obj("near_by_cabs", cabs, "eta", eta);
    }

    // ------------------------------------------------------------------ fares

    /** The parts of a fare; total includes taxes. */
    static final class Fare {
        double rideFare, extraKm, extraMin, time, waiting, surge, taxes, total;
    }

    /** A normal ride of km and minutes (waiting minutes apart) under a surge multiplier. */
    Fare fare(JsonObject vt, double km, double minutes, double waitMinutes, double surge) {
        Fare f = new Fare();
        f.rideFare = dbl(vt, "base_fare") + Math.max(0, km - dbl(vt, "minimum_distance")) * dbl(vt, "cost_per_distance");
        f.time = Math.max(0, minutes - dbl(vt, "free_ride_min")) * dbl(vt, "ride_cost_per_minute");
        f.waiting = Math.max(0, waitMinutes - dbl(vt, "free_waiting_time")) * dbl(vt, "waiting_price_per_min");
        f.surge = (f.rideFare + f.time + f.waiting) * (surge - 1);
        double short_ = dbl(vt, "minimum_fare") - (f.rideFare + f.time + f.waiting + f.surge);
        if (short_ > 0) f.rideFare += short_;                             // the minimum fare applies
        return taxed(f);
    }

    /** A rental: the package price, plus distance and time beyond the package. */
    Fare rentalFare(JsonObject vt, JsonObject pkg, double price, double km, double minutes) {
        Fare f = new Fare();
        f.rideFare = price;
        f.extraKm = Math.max(0, km - dbl(pkg, "travel_distance")) * dbl(vt, "cost_per_distance");
        f.extraMin = Math.max(0, minutes - dbl(pkg, "travel_hrs") * 60) * dbl(vt, "ride_cost_per_minute");
        return taxed(f);
    }

    private Fare taxed(Fare f) {
        double subtotal = f.rideFare + f.extraKm + f.extraMin + f.time + f.waiting + f.surge;
        f.taxes = round2(subtotal * dbl(b.rules, "tax_percent") / 100);
        f.total = round2(subtotal + f.taxes);
        return f;
    }

    double discount(JsonObject coupon, double total) {
        if (coupon == null) return 0;
        double offer = dbl(coupon, "offer");
        return round2(Math.min(total, str(coupon, "offer_type").equals("Price") ? offer : total * offer / 100));
    }

    /** A vehicle type as Res_Ride_VehicleType, with its estimate for the trip and the cabs near the pickup. */
    JsonObject typeJson(JsonObject vt, String city, double sLat, double sLng, double km, double minutes) {
        double surge = surge(str(vt, "id"), sLat, sLng);
        JsonObject near = cabsNear(str(vt, "id"), sLat, sLng);
        Fare f = fare(vt, km, minutes, 0, surge);
        JsonObject breakup = obj("id", str(vt, "id"), "type", "distance", "surcharge",
                obj("message", surge > 1 ? str(b.rules, "surge_message") : "", "multiply", surge > 1 ? plain(surge) : ""),
                "waiting_cost_per_minute", vt.get("waiting_price_per_min"));
        for (String k : new String[]{"minimum_distance", "base_fare", "cost_per_distance", "free_ride_min",
                "ride_cost_per_minute", "free_waiting_time", "waiting_price_per_min"})
            breakup.add(k, vt.get(k));
        return obj("id", str(vt, "id"), "service_type", "1", "display_name", str(vt, "display_name"), "city_name", city,
                "eta", near.get("eta"), "ride_later_enabled", str(vt, "ride_later_enabled"), "capacity", str(vt, "capacity"),
                "image", str(vt, "image"), "selected_image", str(vt, "selected_image"), "cab_marker", str(vt, "cab_marker"),
                "message", "<b>R" + money(dbl(vt, "cost_per_distance")) + "</b> per km after " + plain(dbl(vt, "minimum_distance"))
                        + " km, <b>R" + money(dbl(vt, "ride_cost_per_minute")) + "</b> per minute after " + plain(dbl(vt, "free_ride_min")) + " min",
                "near_by_cabs", near.get("near_by_cabs"), "fare_breakup", breakup, "selected", false,
                "ride_estimate", obj("distance", plain(round2(km)), "travel_time_in_minutes", plain(Math.round(minutes)),
                        "estimated_fare", money(f.total), "surge", surge > 1 ? plain(surge) : "", "taxes", obj("total_tax", f.taxes)));
    }

    // ------------------------------------------------------------------ which rides are current

    Ride ride(String id) {
        for (Ride x : rides) if (x.id.equals(BackendStub.plain(num(id)))) return x;
        return null;
    }

    /** When a ride's search starts: now for "Now", shortly before the pickup time otherwise. */
    Instant dispatchAt(Ride x) {
        if (x.rideType.equals("Now")) return x.requestedAt;
        Instant lead = x.bookingTime.minus(Duration.ofMinutes((long) dbl(b.settings, "ride_later_minimum_start_in_minute")));
        return lead.isAfter(x.requestedAt) ? lead : x.requestedAt;
    }

    boolean dispatched(Ride x) {
        return !now().isBefore(dispatchAt(x));
    }

    /** The rides the booking screen shows (ride/fetch). */
    boolean current(Ride x) {
        switch (x.status) {
            case "1": return dispatched(x);
            case "2": case "3": case "4": case "11": case "5": return true;
            case "9": return !x.rated;
            case "7": case "8": case "10": return !x.viewed;
            default: return false;
        }
    }

    /** The rider's own ride, or a ride of the rider's company. */
    Ride visible(String id, Rider u) {
        Ride x = ride(id);
        return x != null && (x.riderId.equals(u.id) || (!u.companyId.equals("0") && u.companyId.equals(x.companyId))) ? x : null;
    }

    // ------------------------------------------------------------------ the ride's JSON

    static JsonObject address(String address, double lat, double lng) {
        return obj("address", address, "latitude", String.valueOf(lat), "longitude", String.valueOf(lng));
    }

    JsonObject json(Ride x) {
        Rider u = b.rider(x.riderId);
        JsonObject vt = vehicleType(x.vehicleTypeId), d = driver(x.driverId);
        double speed = dbl(b.rules, "average_speed_kmh");
        long ridingMin = x.startedAt == null ? 0 : Duration.between(x.startedAt, x.completedAt == null ? now() : x.completedAt).toMinutes();
        JsonObject o = obj("id", x.id, "booking_id", x.bookingId, "booking_status", x.status, "booking_time", utc(x.bookingTime),
                "ride_type", x.rideType, "category_id", x.categoryId,
                "vehicle_type_id", x.vehicleTypeId, "vehicle_type_name", str(vt, "display_name"), "city_name", x.city,
                "company_id", x.companyId, "rider_id", x.riderId, "country_short_name", x.countryShort,
                "current_driver_id", x.currentDriverId, "driver_rating", x.rated ? plain(x.rating) : "", "otp", x.otp,
                "payment_mode", x.paymentMode, "estimated_distance", plain(round2(x.estDistance)), "estimated_fare", money(x.estFare),
                "fare", x.trip == null ? money(x.estFare) : str(x.trip, "amount"),
                "request_countdown", String.valueOf(x.status.equals("1") ? (long) dbl(b.rules, "request_timeout_seconds")
                        - Duration.between(dispatchAt(x), now()).getSeconds() : 0),
                "arrival_time", utc(x.arrivedAt), "server_time", utc(now()),
                "riding_distance", x.trip != null ? str(x.trip, "distance") : plain(round2(Math.min(x.estDistance, ridingMin * speed / 60))),
                "riding_duration", String.valueOf(ridingMin),
                "search_latitude", String.valueOf(x.searchLat), "search_longitude", String.valueOf(x.searchLng),
                "booking_for_name", x.bookingForName, "booking_for_phone", x.bookingForPhone,
                "s_address", x.sAddress, "d_address", x.dAddress,
                "actual_s_address", str(x.actualSource, "address"), "actual_d_address", str(x.actualDestination, "address"));
        o.add("user_info", u == null ? section(null) : obj("id", u.id, "name", u.name, "ccp", u.ccp, "mobile", u.telNo));
        o.add("company_info", section(byId(b.seed.getAsJsonArray("companies"), x.companyId)));
        JsonObject card = null;
        if (u != null && x.paymentMode.equals("2"))
            for (JsonObject c : u.cards) if (str(c, "card_id").equals(x.cardId)) { card = c.deepCopy(); card.addProperty("cvv", ""); }
        o.add("card_info", section(card));
        o.add("driver_info", section(d == null ? null : obj("id", str(d, "id"), "fullname", str(d, "fullname"),
                "image", str(d, "image"), "ccp", str(d, "ccp"), "mobile", str(d, "mobile"), "lat", str(d, "lat"),
                "lng", str(d, "lng"), "rating", str(d, "rating"), "total_ride", str(d, "total_ride"))));
        JsonObject v = d == null ? null : d.getAsJsonObject("vehicle");
        o.add("vehicle_info", section(v == null ? null : obj("make", str(v, "make"), "model", str(v, "model"),
                "number", str(v, "number"), "color", str(v, "color"), "year", str(v, "year"))));
        o.add("vehicle_type_info", section(vt == null ? null : obj("id", str(vt, "id"), "display_name", str(vt, "display_name"),
                "cab_marker", str(vt, "cab_marker"), "image", str(vt, "image"))));
        o.add("trip_info", section(x.trip));
        o.add("fare_breakup", section(x.fare));
        o.add("payment_details", section(x.payment));
        o.add("offer", section(x.offer));
        o.add("rental", section(!x.categoryId.equals("2") ? null : obj("package_id", x.packageId, "package_name", x.packageName,
                "start_reading", x.startReading, "end_reading", x.endReading, "start_reading_image", "", "end_reading_image", "")));
        o.add("cancellation_info", section(x.cancellation));
        o.add("estimated_address", obj("source", address(x.sAddress, x.sLat, x.sLng),
                "destination", address(x.dAddress, x.dLat, x.dLng), "map_root", x.mapRoot));
        o.add("actual_address", x.actualSource == null ? section(null) : obj("source", x.actualSource,
                "destination", section(x.actualDestination), "map_root", x.actualMapRoot));
        JsonArray waiting = new JsonArray();
        for (Instant[] w : x.waits) waiting.add(obj("start_date", utc(w[0]), "end_date", utc(w[1])));
        o.add("ride_waiting", waiting);
        return o;
    }

    /** An absent section is "" (the app tests getString(key).equals("")). */
    static JsonElement section(JsonObject o) {
        return o == null ? new JsonPrimitive("") : o;
    }

    JsonObject rideList(List<Ride> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Ride x : list) out.add(json(x));
        return obj("rides", out);
    }

    // ------------------------------------------------------------------ the rider's requests

    private void riderRoutes() {
        b.authed("GET", "rider/category/list", (r, u) -> vehicleTypes(r, null));
        b.authed("GET", "rider/category/list/{id}", (r, u) -> vehicleTypes(r, r.path(1)));

        b.authed("GET", "ride/coupon-list", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("coupons")) if (!expired(e.getAsJsonObject())) list.add(e.getAsJsonObject());
            return ok("", list);
        });

        // type: "ride" from the booking screen, "drop" from the rental screen; "all" coupons serve both
        b.authed("GET", "ride/verify-coupon", (r, u) -> {
            JsonObject c = coupon(r.p("code"));
            if (c == null || !str(c, "code").equalsIgnoreCase(r.p("code"))) return fail("The coupon code \"" + r.p("code") + "\" is not valid.");
            if (expired(c)) return fail("This coupon has expired.");
            if (!str(c, "type").equals("all") && !str(c, "type").equals(r.p("type"))) return fail("This coupon can't be used for this ride.");
            return ok("Coupon applied.", List.of(c));
        });

        b.authed("GET", "rental/list", (r, u) -> {
            JsonObject city = serviceCity(num(r.p("s_latitude")), num(r.p("s_longitude")));
            if (city == null) return fail("Rentals are not available at this pickup location.");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.seed.getAsJsonArray("rental_packages")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "city_name").equals(str(city, "name")))
                    list.add(obj("id", str(p, "id"), "package_name", str(p, "package_name"), "city_name", str(p, "city_name"),
                            "travel_distance", str(p, "travel_distance"), "travel_hrs", str(p, "travel_hrs")));
            }
            return list.isEmpty() ? fail("No rental packages in " + str(city, "name") + ".") : ok("", list);
        });

        b.authed("GET", "rental/details", (r, u) -> {
            double lat = num(r.p("s_latitude")), lng = num(r.p("s_longitude"));
            JsonObject pkg = rentalPackage(r.p("package_id")), city = serviceCity(lat, lng);
            if (pkg == null || city == null) return fail("This rental package is not available here.");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : pkg.getAsJsonArray("rates")) {
                JsonObject rate = e.getAsJsonObject(), vt = vehicleType(str(rate, "vehicle_type"));
                JsonObject near = cabsNear(str(vt, "id"), lat, lng);
                list.add(obj("rental_id", str(rate, "id"), "package_name", str(pkg, "package_name"),
                        "car_type", str(vt, "id"), "display_name", str(vt, "display_name"), "city_name", str(city, "name"),
                        "eta", near.get("eta"), "image", str(vt, "image"), "selected_image", str(vt, "selected_image"),
                        "base_fare", money(dbl(rate, "price")), "cost_per_distance", money(dbl(vt, "cost_per_distance")),
                        "ride_cost_per_minute", money(dbl(vt, "ride_cost_per_minute")),
                        "minimum_distance", str(pkg, "travel_distance"), "minimum_time", plain(dbl(pkg, "travel_hrs") * 60),
                        "message", str(pkg, "package_name") + " included; extra kilometres and minutes are charged at the rates below.",
                        "near_by_cabs", near.get("near_by_cabs")));
            }
            return ok("", list);
        });

        b.authed("POST", "ride/confirm", this::confirm);

        b.authed("GET", "ride/fetch", (r, u) -> {
            List<Ride> list = new ArrayList<>();
            for (Ride x : newestFirst(rides)) if (x.riderId.equals(u.id) && current(x)) list.add(x);
            return ok("", rideList(list));
        });

        b.authed("GET", "ride/fetch-details/{id}", (r, u) -> {
            Ride x = visible(r.path(1), u);
            return x == null ? fail("No such ride.") : ok("", rideList(List.of(x)));
        });

        // type 1: upcoming (not finished), 2: past; company_id other than "0": the company's rides
        b.authed("GET", "ride/ride-list", (r, u) -> {
            String company = plain(num(r.p("company_id")));
            if (!company.equals("0") && !company.equals(u.companyId)) return fail("You don't belong to this company.");
            boolean upcoming = r.p("type").equals("1");
            List<Ride> list = new ArrayList<>(rides);
            list.removeIf(x -> !(company.equals("0") ? x.riderId.equals(u.id) : company.equals(x.companyId))
                    || upcoming != Arrays.asList("1", "2", "3", "4", "11").contains(x.status));
            list.sort(upcoming ? Comparator.comparing((Ride x) -> x.bookingTime) : Comparator.comparing((Ride x) -> x.createdAt).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (Ride x : list) out.add(json(x));
            return ok("", page(out, r));
        });

        b.authed("PUT", "ride/cancel/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null) return fail("No such ride.");
            if (!Arrays.asList("1", "2", "3").contains(x.status)) return fail("This ride can no longer be cancelled.");
            JsonObject chosen = byId(b.seed.getAsJsonArray("cancel_reasons"), plain(num(r.p("cancel_reason"))));
            String reason = chosen == null ? "Cancelled by the rider" : str(chosen, "reason_name");
            double charge = x.status.equals("1") ? 0 : dbl(vehicleType(x.vehicleTypeId), "cancellation_fee");
            String paid = "";
            if (charge > 0) {
                paid = u.wallet >= charge ? "Paid from wallet" : "Pending";
                if (u.wallet >= charge) b.walletEntry(u, "RIDE", false, charge, "", x);
            }
            cancel(x, "6", reason, charge, paid);
            x.viewed = true;
            return ok("Your ride has been cancelled.", null);
        });

        b.authed("PUT", "ride/cancel-request/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null || !x.status.equals("1")) return fail("There is no pending request for this ride.");
            cancel(x, "6", "Cancelled while searching for a driver", 0, "");
            x.viewed = true;
            return ok("Your request has been cancelled.", null);
        });

        // the rider has seen that the driver, the administrator or the search gave up
        b.authed("PUT", "ride/update-cancel/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null || !Arrays.asList("7", "8", "10").contains(x.status)) return fail("This ride is not cancelled.");
            x.viewed = true;
            return ok("", null);
        });

        // RETRY: search again (after no driver), REJECT: the request timed out, ask the next driver
        b.authed("PUT", "driver/ride/update-ride-request/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null) return fail("No such ride.");
            if (r.p("status").equals("RETRY") && Arrays.asList("1", "8").contains(x.status)) {
                if (vehicleType(plain(num(r.p("vehicle_type")))) != null) x.vehicleTypeId = plain(num(r.p("vehicle_type")));
                x.status = "1";
                x.viewed = false;
                x.triedDrivers.clear();
                x.requestedAt = now();
                x.currentDriverId = nextDriver(x);
                return ok("Searching for a driver again.", null);
            }
            if (r.p("status").equals("REJECT") && x.status.equals("1")) {
                x.triedDrivers.add(x.currentDriverId);
                x.currentDriverId = nextDriver(x);
                x.requestedAt = now();
                if (x.currentDriverId.equals("0")) {
                    x.status = "8";
                    b.notifyRider(x.riderId, "No driver found", "No driver could take ride " + x.bookingId + ".");
                }
                return ok(x.status.equals("8") ? "No driver found." : "Asking another driver.", null);
            }
            return fail("The ride can't be updated now.");
        });

        b.authed("PUT", "ride/update-destination/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null) return fail("No such ride.");
            if (!Arrays.asList("2", "3", "4", "11").contains(x.status)) return fail("The destination can't be changed now.");
            double lat = num(r.p("d_latitude")), lng = num(r.p("d_longitude"));
            if (lat == 0 || lng == 0) return fail("Please choose the new destination.");
            x.dAddress = r.p("d_address");
            x.dLat = lat;
            x.dLng = lng;
            estimate(x, r.p("estimated_distance"), r.p("estimated_duration"), r.p("map_root"));
            // the new fare the rider accepted (rider/category/list/{id}, surge included), as at booking
            x.estFare = acceptedFare(x, r.p("estimated_fare"));
            return ok("Destination changed. The new estimated fare is " + money(x.estFare) + ".", null);
        });

        // the card payment of a finished ride went through (transaction_id from payment/*)
        b.authed("PUT", "ride/payment-completed/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null || !x.status.equals("5")) return fail("This ride has no payment pending.");
            double payable = dbl(x.trip, "payable_amount");
            if (b.useTransaction(u, r.p("transaction_id"), payable) == null) return fail("The payment has not been completed.");
            x.payment.addProperty("card_payment", money(dbl(x.payment, "card_payment") + payable));
            x.trip.addProperty("payable_amount", "0");
            settle(x);
            return ok("Payment received. Thank you!", null);
        });

        b.authed("PUT", "ride/update-payment-method/{id}", (r, u) -> {
            Ride x = own(r, u);
            String method = plain(num(r.p("payment_method")));
            if (x == null) return fail("No such ride.");
            if (!Arrays.asList("1", "2", "3").contains(method)) return fail("Unknown payment method.");
            if (Arrays.asList("6", "7", "8", "9", "10").contains(x.status)) return fail("This ride is already closed.");
            x.paymentMode = method;
            if (x.status.equals("5") && method.equals("1")) {               // the driver takes the rest in cash
                x.payment.addProperty("cash_payment", str(x.trip, "payable_amount"));
                settle(x);
            }
            return ok("Payment method changed.", null);
        });

        b.authed("PUT", "ride/feedback/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null || !x.status.equals("9")) return fail("Only a finished ride can be rated.");
            double rating = num(r.p("rating"));
            if (rating < 1 || rating > 5) return fail("Please give your rating.");
            if (x.rated) return fail("This ride has already been rated.");
            x.rating = rating;
            x.rated = true;
            x.answers = r.p("answer");
            x.feedback = r.p("feedback");
            JsonObject d = driver(x.driverId);
            if (d != null)                                   // total_ride counts this ride too (complete)
                d.addProperty("rating", round2((dbl(d, "rating") * (dbl(d, "total_ride") - 1) + rating) / Math.max(1, dbl(d, "total_ride"))));
            return ok("Thank you for your feedback.", null);
        });

        b.authed("DELETE", "ride/delete-all-ride", (r, u) -> {
            int before = rides.size();
            rides.removeIf(x -> x.riderId.equals(u.id) && !current(x) && !x.status.equals("1"));
            return ok((before - rides.size()) + " rides deleted.", null);
        });

        b.authed("DELETE", "ride/delete-all-ride/{id}", (r, u) -> {
            Ride x = own(r, u);
            if (x == null) return fail("No such ride.");
            if (current(x) || x.status.equals("1")) return fail("A ride in progress can't be deleted.");
            rides.remove(x);
            return ok("Ride deleted.", null);
        });

        // the receipt of a finished ride, as the PDF that the app saves (support.downloadFile)
        b.authed("GET", "ride/invoice/{id}", (r, u) -> {
            Ride x = visible(r.path(1), u);
            if (x == null || x.trip == null) return new Raw(404, "text/plain", "No receipt for this ride".getBytes());
            List<String> lines = new ArrayList<>(List.of("Receipt " + x.bookingId, utc(x.completedAt) + " UTC",
                    "From: " + str(x.actualSource, "address"), "To: " + str(x.actualDestination, "address"), ""));
            for (String k : x.fare.keySet()) if (num(str(x.fare, k)) != 0 && !k.equals("commission")) lines.add(k + ": " + str(x.fare, k));
            lines.add("discount: " + str(x.trip, "discount"));
            lines.add("total: " + str(x.trip, "amount") + " " + str(b.settings, "currency"));
            return new Raw(200, "application/pdf", pdf(lines));
        });
    }

    /** A one-page PDF of text lines (Helvetica, uncompressed). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 16 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("([\\\\()])", "\\\\$1")).append(") '");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private Ride own(Req r, Rider u) {
        Ride x = ride(r.path(1));
        return x != null && x.riderId.equals(u.id) ? x : null;
    }

    JsonObject rentalPackage(String id) {
        return byId(b.seed.getAsJsonArray("rental_packages"), plain(num(id)));
    }

    private Object vehicleTypes(Req r, String onlyId) {
        double sLat = num(r.p("s_latitude")), sLng = num(r.p("s_longitude")), dLat = num(r.p("d_latitude")), dLng = num(r.p("d_longitude"));
        JsonObject city = serviceCity(sLat, sLng);
        if (city == null) return fail("Sorry, we don't serve this pickup location yet.");
        double km = num(r.p("distance")), minutes = num(r.p("time"));
        if (km == 0 && dLat != 0 && dLng != 0) km = round2(Maps.km(sLat, sLng, dLat, dLng));
        if (minutes == 0) minutes = Math.round(km / dbl(b.rules, "average_speed_kmh") * 60);
        String only = onlyId != null ? onlyId : r.p("vehicle_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.seed.getAsJsonArray("vehicle_types"))
            if (only.isEmpty() || str(e.getAsJsonObject(), "id").equals(plain(num(only))))
                list.add(typeJson(e.getAsJsonObject(), str(city, "name"), sLat, sLng, km, minutes));
        return list.isEmpty() ? fail("This vehicle type is not available.") : ok("", list);
    }

    /** Distance (km), duration (min) and route as sent, or from the points when not sent. */
    private void estimate(Ride x, String distance, String duration, String mapRoot) {
        boolean hasDrop = x.dLat != 0 && x.dLng != 0;
        x.estDistance = num(distance) > 0 ? num(distance) : hasDrop ? round2(Maps.km(x.sLat, x.sLng, x.dLat, x.dLng)) : 0;
        x.estDuration = num(duration) > 0 ? num(duration) : Math.round(x.estDistance / dbl(b.rules, "average_speed_kmh") * 60);
        x.mapRoot = !mapRoot.isEmpty() ? mapRoot : hasDrop ? Maps.encode(Maps.line(x.sLat, x.sLng, x.dLat, x.dLng)) : "";
    }

    /** The fare the rider accepted (as sent), else the estimate's without surge. */
    private double acceptedFare(Ride x, String sent) {
        return num(sent) > 0 ? num(sent) : fare(vehicleType(x.vehicleTypeId), x.estDistance, x.estDuration, 0, 1).total;
    }

    private Object confirm(Req r, Rider u) {
        Ride x = new Ride();
        x.categoryId = plain(num(r.p("category_id")));
        x.rideType = r.p("ride_type").isEmpty() ? "Now" : r.p("ride_type");
        x.sLat = num(r.p("s_latitude"));
        x.sLng = num(r.p("s_longitude"));
        x.dLat = num(r.p("d_latitude"));
        x.dLng = num(r.p("d_longitude"));
        if (x.sLat == 0 || x.sLng == 0) return fail("Please choose the pickup location.");
        JsonObject city = serviceCity(x.sLat, x.sLng);
        if (city == null) return fail("Sorry, we don't serve this pickup location yet.");
        String vehicleType = plain(num(r.p("vehicle_type")));
        JsonObject vt = vehicleType(vehicleType);
        if (vt == null) return fail("This vehicle type is not available.");
        if (x.categoryId.equals("2")) {                                    // rental: trip_info "<rental_id>,rental"
            JsonObject pkg = rentalPackage(r.p("package_id"));
            String rentalId = r.p("trip_info").split(",")[0];
            JsonObject rate = pkg == null ? null : byId(pkg.getAsJsonArray("rates"), rentalId);
            if (rate == null || !str(rate, "vehicle_type").equals(vehicleType))
                return fail("This rental package is not available for the chosen vehicle.");
            x.packageId = str(pkg, "id");
            x.packageName = str(pkg, "package_name");
            x.rentalId = rentalId;
        } else if (x.dLat == 0 || x.dLng == 0) {
            return fail("Please choose the drop location.");
        }
        String method = plain(num(r.p("payment_method")));
        if (!Arrays.asList("1", "2", "3").contains(method)) return fail("Please choose a payment method.");
        if (method.equals("2")) {
            boolean found = false;
            for (JsonObject c : u.cards) found |= str(c, "card_id").equals(plain(num(r.p("card_id"))));
            if (!found) return fail("Please choose the card.");
            x.cardId = plain(num(r.p("card_id")));
        }
        String couponId = r.p("promo_code_id");
        if (!couponId.isEmpty() && num(couponId) != 0) {
            JsonObject c = coupon(plain(num(couponId)));
            if (c == null || expired(c)) return fail("This coupon is not valid.");
            x.couponId = str(c, "id");
            x.offer = obj("id", str(c, "id"), "code", str(c, "code"), "offer", str(c, "offer"), "offer_type", str(c, "offer_type"), "discount", "0");
        }
        x.createdAt = x.requestedAt = now();
        x.bookingTime = x.createdAt;
        if (!x.rideType.equals("Now")) {
            Instant at = parseUtc(r.p("ride_datetime"));
            // later than the server's clock, as the app checks (master/datetime): the app's default
            // slot (minimum + 5 minutes, rounded down to a slot) can fall short of the minimum
            if (at == null || !at.isAfter(now())) return fail("Please choose a later pickup time.");
            x.bookingTime = at;
        }
        x.id = b.next("ride");
        x.bookingId = "BK" + (100000 + Integer.parseInt(x.id));
        x.riderId = u.id;
        x.companyId = u.companyId;
        x.vehicleTypeId = vehicleType;
        x.city = str(city, "name");
        x.paymentMode = method;
        x.sAddress = r.p("s_address");
        x.dAddress = r.p("d_address");
        x.searchLat = num(r.p("search_latitude")) != 0 ? num(r.p("search_latitude")) : x.sLat;
        x.searchLng = num(r.p("search_longitude")) != 0 ? num(r.p("search_longitude")) : x.sLng;
        x.countryShort = r.p("country_short_name");
        x.bookingForName = r.p("booking_for_name");
        x.bookingForPhone = r.p("booking_for_phone");
        if (x.categoryId.equals("2")) {
            x.estDistance = num(r.p("estimated_distance"));
            x.estDuration = num(r.p("estimated_duration")) * 60;          // a package's hours
        } else {
            estimate(x, r.p("estimated_distance"), r.p("estimated_duration"), r.p("map_root"));
        }
        x.estFare = acceptedFare(x, r.p("estimated_fare"));
        x.currentDriverId = nextDriver(x);
        rides.add(x);
        return ok(x.rideType.equals("Now") ? "Your ride has been requested." : "Your ride has been scheduled for " + utc(x.bookingTime) + " UTC.",
                obj("ride_id", x.id, "booking_id", x.bookingId));
    }

    /** The nearest free driver of the ride's type not asked yet, or "0". */
    String nextDriver(Ride x) {
        for (JsonObject d : freeDrivers(x.vehicleTypeId, x.sLat, x.sLng, Double.MAX_VALUE))
            if (!x.triedDrivers.contains(str(d, "id"))) return str(d, "id");
        return "0";
    }

    private void cancel(Ride x, String status, String reason, double charge, String paymentStatus) {
        x.status = status;
        x.cancellation = obj("cancel_payment_status", paymentStatus, "cancellation_charge", money(charge),
                "cancellation_reason", reason, "cancelled_time", utc(now()));
    }

    /** The ride is paid: status 9, and the spend is recorded. */
    private void settle(Ride x) {
        x.status = "9";
        Rider u = b.rider(x.riderId);
        if (u != null)
            u.spendHistory.add(obj("id", b.next("spend"), "ride_id", x.id, "booking_id", x.bookingId,
                    "amount", str(x.trip, "amount"), "payment_at", utc(now())));
    }

    // ------------------------------------------------------------------ the driver's side

    private void driverRoutes() {
        b.route("GET", "driver-sim/rides", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Ride x : rides)
                list.add(obj("id", x.id, "booking_id", x.bookingId, "booking_status", x.status, "rider_id", x.riderId,
                        "ride_type", x.rideType, "vehicle_type_id", x.vehicleTypeId, "current_driver_id", x.currentDriverId,
                        "driver_id", x.driverId, "otp", x.otp, "booking_time", utc(x.bookingTime),
                        "rating", x.rated ? plain(x.rating) : "", "answer", x.answers, "feedback", x.feedback));
            return ok("", list);
        });

        driver("accept", (r, x) -> {
            if (!x.status.equals("1")) return fail("Only a ride that is searching for a driver can be accepted.");
            String id = !r.p("driver_id").isEmpty() ? r.p("driver_id") : !x.currentDriverId.equals("0") ? x.currentDriverId : nextDriver(x);
            JsonObject d = driver(id);
            if (d == null) return fail("No free driver for this vehicle type.");
            if (busy(id)) return fail(str(d, "fullname") + " is on another ride.");
            x.driverId = x.currentDriverId = id;
            x.otp = otp();
            x.status = "2";
            JsonObject v = d.getAsJsonObject("vehicle");
            b.notifyRider(x.riderId, "Driver accepted", str(d, "fullname") + " is coming in a " + str(v, "color") + " "
                    + str(v, "make") + " " + str(v, "model") + " (" + str(v, "number") + ").");
            return ok("Accepted by " + str(d, "fullname") + ".", json(x));
        });

        driver("arrive", (r, x) -> {
            if (!x.status.equals("2")) return fail("The driver can only arrive at an accepted ride.");
            x.status = "3";
            x.arrivedAt = now();
            moveDriver(x, x.sLat, x.sLng);
            b.notifyRider(x.riderId, "Driver arrived", "Your driver is waiting at the pickup point.");
            return ok("Arrived.", json(x));
        });

        // otp: the code the rider tells the driver (when ride_otp_need is "true"); reading: the odometer (rentals)
        driver("start", (r, x) -> {
            if (!x.status.equals("3")) return fail("The ride can only start once the driver has arrived.");
            if (str(b.settings, "ride_otp_need").equals("true") && !r.p("otp").equals(x.otp)) return fail("The OTP is not correct.");
            JsonObject d = driver(x.driverId);
            x.startReading = !r.p("reading").isEmpty() ? r.p("reading") : plain(dbl(d.getAsJsonObject("vehicle"), "odometer"));
            x.status = "4";
            x.startedAt = now();
            x.actualSource = address(x.sAddress, dbl(d, "lat"), dbl(d, "lng"));
            return ok("Ride started.", json(x));
        });

        // toggles waiting (11) during the ride
        driver("wait", (r, x) -> {
            if (x.status.equals("4")) {
                x.waits.add(new Instant[]{now(), null});
                x.status = "11";
                return ok("Waiting.", json(x));
            }
            if (!x.status.equals("11")) return fail("Waiting only happens during a ride.");
            x.waits.get(x.waits.size() - 1)[1] = now();
            x.status = "4";
            return ok("Riding again.", json(x));
        });

        // lat, lng, address: where the ride ended (default: the destination); km, minutes: the trip
        // (default: from the points and the clock); reading: the odometer (rentals); rider_rating
        driver("complete", this::complete);

        driver("cancel", (r, x) -> {
            if (!Arrays.asList("2", "3").contains(x.status)) return fail("The driver can only cancel an accepted ride.");
            cancel(x, "7", r.p("reason").isEmpty() ? "Cancelled by the driver" : r.p("reason"), 0, "");
            b.notifyRider(x.riderId, "Ride cancelled", "Your driver cancelled ride " + x.bookingId + ".");
            return ok("Cancelled by the driver.", json(x));
        });

        driver("admin-cancel", (r, x) -> {
            if (!Arrays.asList("1", "2", "3", "4", "11").contains(x.status)) return fail("This ride is already closed.");
            cancel(x, "10", r.p("reason").isEmpty() ? "Cancelled by the administrator" : r.p("reason"), 0, "");
            b.notifyRider(x.riderId, "Ride cancelled", "Ride " + x.bookingId + " was cancelled by our team.");
            return ok("Cancelled by the administrator.", json(x));
        });

        driver("no-driver", (r, x) -> {
            if (!x.status.equals("1")) return fail("Only a ride that is searching for a driver can end without one.");
            x.status = "8";
            x.viewed = false;
            b.notifyRider(x.riderId, "No driver found", "No driver could take ride " + x.bookingId + ".");
            return ok("No driver found.", json(x));
        });
    }

    interface DriverAction { Object act(Req r, Ride x) throws Exception; }

    /** driver-sim/<action>/<ride id>, by GET or POST, fields in the query or the form. */
    private void driver(String action, DriverAction a) {
        b.route("*", "driver-sim/" + action + "/{id}", r -> {
            Ride x = ride(r.path(1));
            return x == null ? fail("No such ride.") : a.act(r, x);
        });
    }

    private void moveDriver(Ride x, double lat, double lng) {
        JsonObject d = driver(x.driverId);
        d.addProperty("lat", lat);
        d.addProperty("lng", lng);
    }

    private Object complete(Req r, Ride x) {
        if (!Arrays.asList("4", "11").contains(x.status)) return fail("Only a ride in progress can be completed.");
        Instant end = now();
        if (x.status.equals("11")) x.waits.get(x.waits.size() - 1)[1] = end;
        boolean rental = x.categoryId.equals("2");
        double lat = num(r.p("lat")), lng = num(r.p("lng"));
        if (lat == 0 || lng == 0) {
            lat = rental ? num(str(x.actualSource, "latitude")) : x.dLat;
            lng = rental ? num(str(x.actualSource, "longitude")) : x.dLng;
        }
        String where = !r.p("address").isEmpty() ? r.p("address") : !rental && lat == x.dLat && lng == x.dLng ? x.dAddress : b.maps.addressOf(lat, lng);
        double fromLat = num(str(x.actualSource, "latitude")), fromLng = num(str(x.actualSource, "longitude"));
        double km = num(r.p("km")) > 0 ? num(r.p("km")) : rental && !r.p("reading").isEmpty()
                ? Math.max(0, num(r.p("reading")) - num(x.startReading)) : round2(Maps.km(fromLat, fromLng, lat, lng));
        double waited = 0;
        for (Instant[] w : x.waits) waited += Duration.between(w[0], w[1] == null ? end : w[1]).getSeconds() / 60.0;
        double minutes = num(r.p("minutes")) > 0 ? num(r.p("minutes"))
                : Math.max(1, Math.ceil(Duration.between(x.startedAt, end).getSeconds() / 60.0 - waited));
        JsonObject vt = vehicleType(x.vehicleTypeId);
        Fare f;
        if (rental) {
            JsonObject pkg = rentalPackage(x.packageId);
            f = rentalFare(vt, pkg, dbl(byId(pkg.getAsJsonArray("rates"), x.rentalId), "price"), km, minutes + waited);
            x.endReading = !r.p("reading").isEmpty() ? r.p("reading") : plain(num(x.startReading) + Math.round(km));
        } else {
            f = fare(vt, km, minutes, waited, 1);
        }
        double discount = discount(x.couponId.isEmpty() ? null : coupon(x.couponId), f.total);
        double exact = f.total - discount, amount = Math.round(exact);
        if (x.offer != null) x.offer.addProperty("discount", money(discount));
        x.fare = obj("ride_fare", money(f.rideFare), "surge_fare", money(f.surge), "taxes", money(f.taxes),
                "time_charges", money(f.time), "waiting_charges", money(f.waiting), "peak_time_charge", "0", "night_time_charge", "0",
                "cancellation_charge", "0", "destination_change_fare", "0", "toll_fare", "0", "round_off", money(amount - exact),
                "commission", money(round2((f.total - f.taxes) * dbl(b.rules, "commission_percent") / 100)),
                "extra_km_fare", money(f.extraKm), "extra_min_fare", money(f.extraMin));
        x.trip = obj("amount", money(amount), "discount", money(discount), "distance", plain(round2(km)),
                "payable_amount", money(amount), "trip_time", plain(minutes), "wait_time", plain(Math.round(waited)));
        x.payment = obj("card_payment", "0", "cash_payment", "0", "wallet_payment", "0");
        x.actualDestination = address(where, lat, lng);
        x.actualMapRoot = Maps.encode(Maps.line(fromLat, fromLng, lat, lng));
        x.completedAt = end;
        moveDriver(x, lat, lng);
        JsonObject d = driver(x.driverId);
        d.addProperty("total_ride", (long) dbl(d, "total_ride") + 1);
        Rider u = b.rider(x.riderId);
        if (u != null && num(r.p("rider_rating")) > 0) { u.ratingSum += num(r.p("rider_rating")); u.ratingCount++; }
        x.status = "5";
        if (x.paymentMode.equals("1")) {                                   // cash, taken by the driver
            x.payment.addProperty("cash_payment", money(amount));
            settle(x);
        } else if (x.paymentMode.equals("3") && u != null) {              // wallet first, the rest later
            double fromWallet = Math.max(0, Math.min(u.wallet, amount));
            if (fromWallet > 0) b.walletEntry(u, "RIDE", false, fromWallet, "", x);
            x.payment.addProperty("wallet_payment", money(fromWallet));
            x.trip.addProperty("payable_amount", money(amount - fromWallet));
            if (amount - fromWallet < 0.005) settle(x);
        }
        b.notifyRider(x.riderId, "Ride completed", "Ride " + x.bookingId + ": " + money(amount) + " " + str(b.settings, "currency") + ".");
        return ok("Ride completed.", json(x));
    }
}
