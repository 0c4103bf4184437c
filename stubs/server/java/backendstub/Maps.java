/*
 * Part of the backend stand-in (see BackendStub): the Google web APIs the app calls, on the paths
 * it builds (maps/api/directions|geocode|place/details|place/autocomplete/json, and the static map
 * the ride details show). They can't be reached here. Distances are great-circle, durations come
 * from an average speed, routes are straight lines in Google's encoded polyline format, and
 * addresses come from the seeded places nearest to a point or matching the typed text.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static backendstub.BackendStub.*;

/**
 * Answers the app's Google Maps web requests from the seeded places and straight lines, so routes,
 * addresses and map images differ from what Google would return for the same request.
 */
final class Maps {

    final BackendStub b;
    final List<JsonObject> places = new ArrayList<>();
    final JsonObject defaults;
    /** Place ids this stand-in handed out (autocomplete, geocode) -> the place. */
    final Map<String, JsonObject> issued = new HashMap<>();

    Maps(BackendStub b) {
        this.b = b;
        defaults = b.seed.getAsJsonObject("place_defaults");
        for (JsonElement e : b.seed.getAsJsonArray("places")) places.add(e.getAsJsonObject());
        b.route("GET", "maps/api/directions/json", this::directions);
        b.route("GET", "maps/api/geocode/json", this::geocode);
        b.route("GET", "maps/api/place/autocomplete/json", this::autocomplete);
        // Reads only the placeid parameter and knows only the ids that placeJson issued here, so a
        // real Google place id gives NOT_FOUND, unlike Google.
        b.route("GET", "maps/api/place/details/json", r -> {
            JsonObject place = issued.get(r.p("placeid"));
            return place == null ? obj("status", "NOT_FOUND") : obj("status", "OK", "result", place);
        });
        b.route("GET", "maps/api/staticmap", this::staticMap);
    }

    // ------------------------------------------------------------------ geometry

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Points along the straight line, about every 250 m (at most 50 legs). */
    static List<double[]> line(double lat1, double lng1, double lat2, double lng2) {
        int n = (int) Math.max(1, Math.min(50, Math.ceil(km(lat1, lng1, lat2, lng2) / 0.25)));
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= n; i++) pts.add(new double[]{lat1 + (lat2 - lat1) * i / n, lng1 + (lng2 - lng1) * i / n});
        return pts;
    }

    /** Google's encoded polyline: each coordinate as a delta of 1e-5 degrees, in 5-bit chunks. */
    static String encode(List<double[]> pts) {
        StringBuilder out = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - prevLat, out);
            encodeValue(lng - prevLng, out);
            prevLat = lat;
            prevLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static List<double[]> decode(String s) {
        List<double[]> pts = new ArrayList<>();
        int i = 0;
        long lat = 0, lng = 0;
        while (i < s.length()) {
            long[] v = new long[2];
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0, c;
                do {
                    if (i >= s.length()) return pts;
                    c = s.charAt(i++) - 63;
                    result |= (long) (c & 0x1f) << shift;
                    shift += 5;
                } while (c >= 0x20);
                v[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += v[0];
            lng += v[1];
            pts.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return pts;
    }

    /** "lat,lng" -> {lat, lng}, or null. */
    static double[] latLng(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        double lat = num(parts[0]), lng = num(parts[1]);
        return Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0) ? null : new double[]{lat, lng};
    }

    // ------------------------------------------------------------------ places and addresses

    private String p(JsonObject place, String key) {
        String v = str(place, key);
        return v.isEmpty() ? str(defaults, key) : v;
    }

    JsonObject nearest(double lat, double lng) {
        JsonObject best = places.get(0);
        for (JsonObject p : places)
            if (km(lat, lng, dbl(p, "lat"), dbl(p, "lng")) < km(lat, lng, dbl(best, "lat"), dbl(best, "lng"))) best = p;
        return best;
    }

    /**
     * A place as Google answers it, named name, in the area of near; at a street address unless number is "".
     * Its address components are the ones the app reads the city from.
     */
    JsonObject placeJson(String id, String name, String number, JsonObject near, double lat, double lng) {
        String street = number.isEmpty() ? "" : number + " " + p(near, "street");
        String formatted = (name.equals(street) ? "" : name + ", ") + (street.isEmpty() ? "" : street + ", ") + p(near, "suburb") + ", "
                + p(near, "city") + ", " + p(near, "postal") + ", " + p(near, "country");
        JsonArray components = new JsonArray();
        String[][] parts = {{p(near, "city"), "locality"}, {p(near, "metro"), "administrative_area_level_2"},
                {p(near, "province"), "administrative_area_level_1"}};
        // Google also lists street number, route, country and postal code among the address
        // components; this stub gives only locality and the two administrative levels.
        for (String[] c : parts) components.add(obj("long_name", c[0], "types", List.of(c[1])));
        JsonObject place = obj("place_id", id, "name", name, "formatted_address", formatted, "address_components", components,
                "geometry", obj("location", obj("lat", lat, "lng", lng)));
        issued.put(id, place);
        return place;
    }

    /** The address at a point: a seeded place when within 100 m, else a number on the nearest place's street. */
    JsonObject reverse(double lat, double lng) {
        JsonObject near = nearest(lat, lng);
        if (km(lat, lng, dbl(near, "lat"), dbl(near, "lng")) < 0.1) return seeded(near);
        // The street number is made up from the coordinates (1 to 199) and is not looked up as
        // Google would.
        String number = String.valueOf(1 + (Math.abs(Math.round(lat * 1e4)) + Math.abs(Math.round(lng * 1e4))) % 199);
        return placeJson(String.format(Locale.ROOT, "ll:%.6f,%.6f", lat, lng), number + " " + p(near, "street"), number, near, lat, lng);
    }

    JsonObject seeded(JsonObject place) {
        return placeJson("gz:" + places.indexOf(place), str(place, "name"), str(place, "number"), place, dbl(place, "lat"), dbl(place, "lng"));
    }

    String addressOf(double lat, double lng) {
        return str(reverse(lat, lng), "formatted_address");
    }

    // ------------------------------------------------------------------ the web APIs

    /** One route of one leg and one step, with what the app reads: distance (m), duration (s) and the polyline. */
    private Object directions(Req r) {
        // Google also accepts an address or a place id as origin and destination; this stub reads
        // only "lat,lng" (and refuses 0,0), answering NOT_FOUND otherwise, and its distance is
        // great-circle rather than by road.
        double[] o = latLng(r.p("origin")), d = latLng(r.p("destination"));
        if (o == null || d == null) return obj("status", "NOT_FOUND", "routes", new JsonArray());
        double km = km(o[0], o[1], d[0], d[1]);
        String poly = encode(line(o[0], o[1], d[0], d[1]));
        JsonObject leg = obj("distance", obj("value", Math.round(km * 1000)),
                "duration", obj("value", Math.round(km / dbl(b.rules, "average_speed_kmh") * 3600)),
                "steps", List.of(obj("polyline", obj("points", poly))));
        return obj("status", "OK", "routes", List.of(obj("legs", List.of(leg), "overview_polyline", obj("points", poly))));
    }

    private Object geocode(Req r) {
        double[] at = latLng(r.p("latlng"));
        // Reverse geocoding here gives one result, where Google usually gives several, and forward
        // geocoding by address is not handled: anything but a valid lat,lng gets ZERO_RESULTS.
        return at == null ? obj("status", "ZERO_RESULTS", "results", new JsonArray())
                : obj("status", "OK", "results", List.of(reverse(at[0], at[1])));
    }

    private double[] center() {
        JsonObject city = b.rules.getAsJsonArray("service_cities").get(0).getAsJsonObject();
        return new double[]{dbl(city, "lat"), dbl(city, "lng")};
    }

    /** Seeded places whose name, street, suburb or city holds the text, nearest to bias first. */
    private List<JsonObject> search(String text, double[] bias) {
        List<JsonObject> hits = new ArrayList<>();
        String t = text.toLowerCase(Locale.ROOT);
        for (JsonObject p : places)
            if ((str(p, "name") + " " + str(p, "street") + " " + str(p, "suburb") + " " + str(p, "city")).toLowerCase(Locale.ROOT).contains(t))
                hits.add(p);
        hits.sort((x, y) -> Double.compare(km(bias[0], bias[1], dbl(x, "lat"), dbl(x, "lng")), km(bias[0], bias[1], dbl(y, "lat"), dbl(y, "lng"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : hits.subList(0, Math.min(5, hits.size()))) out.add(seeded(p));
        return out;
    }

    /** Seeded places matching the input, then the input itself as a place a few km from the bias. */
    private Object autocomplete(Req r) {
        String input = r.p("input");
        if (input.isEmpty()) return obj("status", "INVALID_REQUEST", "predictions", new JsonArray());
        double[] bias = latLng(r.p("location"));
        bias = bias != null ? bias : center();
        List<JsonObject> results = search(input, bias);
        boolean exact = false;
        for (JsonObject p : results) exact |= str(p, "name").equalsIgnoreCase(input);
        // Unlike Google, which answers ZERO_RESULTS when nothing matches, the typed text itself is
        // added as a prediction whenever no seeded name equals it, so a non-empty input never
        // comes back empty.
        if (!exact) {                                                      // the typed text, placed by its hash
            int h = input.toLowerCase(Locale.ROOT).hashCode();
            double angle = (h & 0xffff) / 65536.0 * 2 * Math.PI, dist = 1 + ((h >>> 16) & 0xff) / 255.0 * 7;
            double lat = bias[0] + dist / 111.32 * Math.cos(angle);
            double lng = bias[1] + dist / (111.32 * Math.cos(Math.toRadians(lat))) * Math.sin(angle);
            results.add(placeJson(String.format(Locale.ROOT, "tx:%08x:%.4f,%.4f", h, bias[0], bias[1]), input, "", nearest(lat, lng), lat, lng));
        }
        List<JsonObject> predictions = new ArrayList<>();
        for (JsonObject p : results) {
            String full = str(p, "formatted_address"), name = str(p, "name");
            String rest = full.startsWith(name + ", ") ? full.substring(name.length() + 2) : full;
            predictions.add(obj("description", full, "place_id", str(p, "place_id"),
                    "structured_formatting", obj("main_text", name, "secondary_text", rest)));
        }
        return obj("status", "OK", "predictions", predictions);
    }

    /** The route (path=…enc:<polyline>) and markers (markers=…|lat,lng) drawn on a plain ground. */
    private Object staticMap(Req r) throws IOException {
        String[] size = r.p("size").split("x");
        // Google requires size; a missing or malformed one gives 600x300 here instead of an error.
        int w = size.length == 2 ? Math.max(50, Math.min(1280, (int) num(size[0]))) : 600;
        int h = size.length == 2 ? Math.max(50, Math.min(1280, (int) num(size[1]))) : 300;
        String path = r.p("path");
        // Only an encoded path from a single path parameter is drawn; a path given as lat,lng
        // points is ignored, unlike Google.
        List<double[]> route = path.contains("enc:") ? decode(path.substring(path.indexOf("enc:") + 4)) : new ArrayList<>();
        List<double[]> markers = new ArrayList<>();
        for (String m : r.all("markers")) {
            // Marker styles are ignored: only the last location in each markers value is drawn, an
            // address location is skipped, and colours come from order (first green, later red),
            // whereas Google uses the style's colour, red by default.
            double[] at = latLng(m.substring(m.lastIndexOf('|') + 1));
            if (at != null) markers.add(at);
        }
        List<double[]> all = new ArrayList<>(route);
        all.addAll(markers);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A plain background with no map tiles, unlike Google's map imagery.
        g.setColor(new Color(0xE9E5DC));
        g.fillRect(0, 0, w, h);
        if (!all.isEmpty()) {
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (double[] p : all) {
                minLat = Math.min(minLat, p[0]); maxLat = Math.max(maxLat, p[0]);
                minLng = Math.min(minLng, p[1]); maxLng = Math.max(maxLng, p[1]);
            }
            double scale = Math.min((w - 40) / Math.max(1e-4, maxLng - minLng), (h - 40) / Math.max(1e-4, maxLat - minLat));
            double cx = (minLng + maxLng) / 2, cy = (minLat + maxLat) / 2;
            int[] xs = new int[route.size()], ys = new int[route.size()];
            for (int i = 0; i < route.size(); i++) {
                xs[i] = (int) (w / 2.0 + (route.get(i)[1] - cx) * scale);
                ys[i] = (int) (h / 2.0 - (route.get(i)[0] - cy) * scale);
            }
            g.setColor(new Color(0x1A73E8));
            g.setStroke(new BasicStroke(4));
            g.drawPolyline(xs, ys, xs.length);
            Color[] colours = {new Color(0x1E8E3E), new Color(0xD93025)};   // pickup green, drop red
            for (int i = 0; i < markers.size(); i++) {
                g.setColor(colours[Math.min(i, 1)]);
                g.fillOval((int) (w / 2.0 + (markers.get(i)[1] - cx) * scale) - 8, (int) (h / 2.0 - (markers.get(i)[0] - cy) * scale) - 8, 16, 16);
            }
        }
        g.dispose();
        return new Raw(200, "image/png", png(img));
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
