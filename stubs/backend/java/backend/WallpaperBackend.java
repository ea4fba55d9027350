// Replacement of the app's backend (its PHP endpoints can't be had here), for the tests and the start only.
// It answers each request from the request itself and its data file (backend/data.json): the users it has
// met, the categories and wallpapers, the usage counters it keeps, and the images and videos of its lists.
// The app's URLs stay as they are: start() points the JVM's https proxy and trust store at this server, which
// serves both of the app's host names over TLS on this machine.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class WallpaperBackend extends Dispatcher {
    public static final String API = "/wallpaper/api/v1/";
    private static final String BASE = "https://app-backend.example/wallpaper/";
    private static final String FULL = BASE + "images/full/";
    private static final String THUMB = BASE + "images/thumb/";
    private static final String VIDEO = BASE + "videos/";

    private final JsonObject data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> counters = new ConcurrentHashMap<>();
    private final List<String> calls = new ArrayList<>();

    public WallpaperBackend() {
        try (InputStream in = resource("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts serving and points the JVM's https proxy at this server and its trust store at its certificate.
     */
    public WallpaperBackend start() throws IOException {
        HeldCertificate certificate = certificate();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * One certificate for both host names, kept in the temp folder so that every server in this JVM shares
     * it (the JVM's default TLS context reads its trust store only once).
     */
    private static synchronized HeldCertificate certificate() throws IOException {
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        File pem = new File(tmp, "wallpaper-backend.pem");
        File trustStore = new File(tmp, "wallpaper-backend.p12");
        HeldCertificate certificate;
        if (pem.exists() && trustStore.exists()) {
            certificate = HeldCertificate.decode(new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII));
        } else {
            certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("app-backend.example")
                    .addSubjectAlternativeName("api.sample-host.example")
                    .duration(3650, TimeUnit.DAYS)
                    .build();
            try (OutputStream out = new FileOutputStream(trustStore)) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(null, null);
                keyStore.setCertificateEntry("wallpaper-backend", certificate.certificate());
                keyStore.store(out, "changeit".toCharArray());
            } catch (Exception e) {
                throw new IOException(e);
            }
            Files.write(pem.toPath(), (certificate.certificatePem() + certificate.privateKeyPkcs8Pem()).getBytes(StandardCharsets.US_ASCII));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return certificate;
    }

    /**
     * The usage counter of one wallpaper or category, e.g. counter("download", "12").
     */
    public int counter(String kind, String id) {
        return counters.getOrDefault(kind + ":" + id, 0);
    }

    /**
     * The endpoints called so far, in order (file names only, e.g. "check_user.php").
     */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Override
    public MockResponse peek() {
        // The app reaches this server through an https proxy: the CONNECT is answered, then TLS starts.
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        try {
            if (path.startsWith(API)) {
                String endpoint = path.substring(API.length());
                synchronized (this) {
                    calls.add(endpoint);
                }
                return json(api(endpoint, form(request.getBody().readUtf8())));
            }
            if (path.startsWith("/wallpaper/images/full/") || path.startsWith("/wallpaper/images/thumb/")) {
                boolean thumb = path.startsWith("/wallpaper/images/thumb/");
                JsonObject wallpaper = wallpaper(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
                if (wallpaper != null) {
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(png(wallpaper.get("color").getAsString(), thumb ? 90 : 270, thumb ? 160 : 480)));
                }
            }
            if (path.startsWith("/wallpaper/videos/")) {
                try (InputStream in = resource(path.substring(path.lastIndexOf('/') + 1))) {
                    if (in != null) {
                        return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().readFrom(in));
                    }
                }
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private JsonObject api(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "check_user.php":
                return checkUser(form);
            case "get_category_with_img_new.php":
                return categories(ids(form.get("deactivate_cat_ids")));
            case "get_trending_wallpaper.php":
                return list(form, false, null);
            case "get_live_wallpaper.php":
                return list(form, true, null);
            case "get_wallpaper_cat_wise.php":
                return list(form, null, form.get("cat_id"));
            case "send_user_data.php":
                return sendUserData(form);
            default:
                JsonObject unknown = new JsonObject();
                unknown.addProperty("result", false);
                unknown.addProperty("error_msg", "unknown endpoint " + endpoint);
                return unknown;
        }
    }

    private JsonObject checkUser(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        String device = form.get("user_device_id");
        if (device == null) {
            reply.addProperty("result", false);
            reply.addProperty("error_msg", "user_device_id is missing");
            return reply;
        }
        boolean isNew = !users.containsKey(device);
        String uId = users.computeIfAbsent(device, d -> String.valueOf(1001 + users.size()));
        JsonObject country = data.getAsJsonObject("country");
        reply.addProperty("result", true);
        reply.addProperty("u_id", uId);
        reply.addProperty("isNewUser", isNew);
        reply.addProperty("country_code", country.get("code").getAsString());
        reply.addProperty("country_id", country.get("id").getAsString());
        reply.addProperty("deactivated_cat_ids", data.get("deactivated_cat_ids").getAsString());
        reply.add("extra", data.getAsJsonObject("extra").deepCopy());
        return reply;
    }

    private JsonObject categories(List<String> deactivated) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            String catId = category.get("cat_id").getAsString();
            if (deactivated.contains(catId)) {
                continue;
            }
            JsonArray images = new JsonArray();
            for (JsonObject wallpaper : wallpapers(null, catId)) {
                images.add(wallpaper.get("img_id").getAsString() + ".png");
            }
            category.addProperty("cat_img_count", String.valueOf(images.size()));
            category.addProperty("cat_is_active", "1");
            category.addProperty("folder_path", FULL);
            category.add("images", images);
            result.add(category);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * Wallpapers filtered by kind (live or still, null for both) and category, paged by index (from 1)
     * and limit.
     */
    private JsonObject list(Map<String, String> form, Boolean live, String catId) {
        List<JsonObject> matching = wallpapers(live, catId);
        int index = number(form.get("index"), 1);
        int limit = number(form.get("limit"), matching.size());
        int from = Math.min(matching.size(), Math.max(0, (index - 1) * limit));
        int to = Math.min(matching.size(), from + Math.max(0, limit));
        JsonArray list = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (JsonObject wallpaper : matching.subList(from, to)) {
            String id = wallpaper.get("img_id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("img_id", id);
            item.addProperty("cat_id", wallpaper.get("cat_id").getAsString());
            item.addProperty("img_name", wallpaper.get("img_name").getAsString());
            item.addProperty("img_path_full", FULL + id + ".png");
            item.addProperty("img_path_thumbnail", THUMB + id + ".png");
            item.addProperty("img_path_full_webp", FULL + id + ".png");
            item.addProperty("img_path_thumbnail_webp", THUMB + id + ".png");
            if (wallpaper.has("video")) {
                item.addProperty("video_path", VIDEO + wallpaper.get("video").getAsString());
            }
            item.addProperty("img_total_view", String.valueOf(counter("view", id)));
            item.addProperty("img_total_dwnld", String.valueOf(counter("download", id)));
            list.add(item);
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.add("list", list);
        reply.addProperty("available_ids", ids.toString());
        reply.addProperty("thumb_folder_path", THUMB);
        reply.addProperty("wallpaper_folder_path", FULL);
        reply.addProperty("video_folder_path", VIDEO);
        return reply;
    }

    private JsonObject sendUserData(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        if (form.get("user_id") == null) {
            reply.addProperty("status", false);
            return reply;
        }
        count("download", form.get("download_ids"), 1);
        count("view", form.get("img_view_ids"), 1);
        count("favorite", form.get("favorite_ids"), 1);
        count("favorite", form.get("del_fav_ids"), -1);
        count("category_view", form.get("cat_view_ids"), 1);
        reply.addProperty("status", true);
        return reply;
    }

    private void count(String kind, String ids, int step) {
        for (String id : ids(ids)) {
            counters.merge(kind + ":" + id, step, Integer::sum);
        }
    }

    private List<JsonObject> wallpapers(Boolean live, String catId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("wallpapers")) {
            JsonObject wallpaper = element.getAsJsonObject();
            if (live != null && live != wallpaper.has("video")) {
                continue;
            }
            if (catId != null && !catId.equals(wallpaper.get("cat_id").getAsString())) {
                continue;
            }
            result.add(wallpaper);
        }
        return result;
    }

    private JsonObject wallpaper(String id) {
        for (JsonObject wallpaper : wallpapers(null, null)) {
            if (wallpaper.get("img_id").getAsString().equals(id)) {
                return wallpaper;
            }
        }
        return null;
    }

    /**
     * "'12','34'" or "12,34" to [12, 34].
     */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String id : list.split(",")) {
                id = id.replace("'", "").trim();
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The first value of each field of a form body.
     */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(body));
    }

    private static byte[] png(String color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static InputStream resource(String name) {
        return WallpaperBackend.class.getResourceAsStream("/backend/" + name);
    }
}
