/*
 * Part of the backend stand-in (see BackendStub): the image upload host ProfileActivity posts to
 * (web/package/s3.php, multipart: file + type riders|documents), which can't be reached here, and
 * the image host the app loads pictures from (uploads/<folder>/<name>): uploaded files as stored,
 * the seeded vehicle and driver pictures as plain placeholders.
 */
package backendstub;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backendstub.BackendStub.*;

final class Uploads {

    /** Stored uploads: "riders/img_1.jpg" -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> seededImages = new HashSet<>();

    Uploads(BackendStub b) {
        for (JsonElement e : b.seed.getAsJsonArray("vehicle_types"))
            for (String k : new String[]{"image", "selected_image", "cab_marker"}) seededImages.add(str(e.getAsJsonObject(), k));
        for (JsonElement e : b.seed.getAsJsonArray("drivers")) seededImages.add(str(e.getAsJsonObject(), "image"));

        b.route("POST", "web/package/s3.php", r -> {
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            String fileName = "";
            for (String part : parts(r)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4);
                String name = attribute(head, "name"), filename = attribute(head, "filename");
                if (filename != null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = filename;
                } else if (name != null) {
                    fields.put(name, content.trim());
                }
            }
            String type = fields.getOrDefault("type", "");
            if (!type.equals("riders") && !type.equals("documents")) return fail("Unknown upload type \"" + type + "\".");
            if (file == null || file.length == 0) return fail("No file received.");
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            String stored = type + "/img_" + b.next("upload") + ext;
            files.put(stored, file);
            return ok("File uploaded.", obj("name", stored));
        });

        b.route("GET", "uploads/{folder}/{name}", r -> {
            String path = r.path(1) + "/" + r.path(2);
            byte[] file = files.get(path);
            if (file != null)
                return new Raw(200, path.endsWith(".png") ? "image/png" : path.endsWith(".webp") ? "image/webp" : "image/jpeg", file);
            if (!seededImages.contains(path)) return new Raw(404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
            return new Raw(200, "image/png", placeholder(path));
        });
    }

    /** The parts of a multipart body; OkHttp names the boundary in the Content-Type. */
    private static String[] parts(Req r) {
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return new String[0];
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        return new String(r.body, StandardCharsets.ISO_8859_1).split("(\r\n)?--" + java.util.regex.Pattern.quote(boundary) + "(--)?(\r\n)?");
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A plain round picture in a colour of its own (from the path). */
    private static byte[] placeholder(String path) throws java.io.IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.55f, 0.7f));
        g.fillOval(4, 4, 88, 88);
        g.dispose();
        return Maps.png(img);
    }
}
