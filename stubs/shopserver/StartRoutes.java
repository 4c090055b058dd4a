package shopserver;

import static shopserver.ShopServer.contains;
import static shopserver.ShopServer.result;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the shop stand-in (see ShopServer): the start area's paths. App start (version check against the
 * app-version-code header, push token registration, start/end banners, categories and gift themes, splash
 * schedule, device report), the home-screen shortcut report, the deep-link log, the images (/img/*: plain
 * placeholder PNGs, a colour per name) and the start pages (/start/*: pages/start-*.html). State: the "app"
 * section of shop-data.json; the devices, shortcuts and deep-link log the app reports are kept there.
 * Paths in it that start with "/" are answered as URLs on this server.
 */
final class StartRoutes {
    private StartRoutes() { }

    static void register(ShopServer s) {
        JsonObject app = s.data.getAsJsonObject("app");

        s.on("/api/get_version_info.php", req -> {
            JsonObject v = app.getAsJsonObject("version");
            String inspection = str(v, "inspection_msg");
            if (!inspection.isEmpty()) {
                JsonObject o = result(503);
                o.addProperty("msg", inspection);
                return ShopServer.Reply.json(o);
            }
            int appCode = parseInt(req.headers.get("app-version-code"), 0);
            int update = appCode < v.get("min_version_code").getAsInt() ? 2
                    : appCode < v.get("version_code").getAsInt() ? 1 : 0;
            JsonObject o = result(200);
            o.addProperty("version_update", update);
            o.addProperty("msg", update == 2 ? str(v, "force_msg") : update == 1 ? str(v, "update_msg") : "");
            o.add("version_code", v.get("version_code"));
            o.add("version_name", v.get("version_name"));
            for (String k : app.getAsJsonObject("settings").keySet()) {
                o.add(k, urls(s, app.getAsJsonObject("settings").get(k)));
            }
            JsonObject links = app.getAsJsonObject("links");
            for (String k : new String[]{"shop_url", "cart_url", "jasonpay_shop_url"}) {
                o.add(k, urls(s, links.get(k)));
            }
            JsonObject l = new JsonObject();
            for (String k : new String[]{"terms_url", "privacy_url", "prmt_url", "biz_url"}) {
                l.add(k, urls(s, links.get(k)));
            }
            o.add("links", l);
            o.add("ShortCut", app.get("shortcut"));
            return ShopServer.Reply.json(o);
        });

        // A push token is good unless it was revoked (invalid_pids): 300 asks the app for a new one.
        s.on("/api/check_gcm.php", req -> {
            String pid = req.param("pid");
            if (pid.isEmpty() || contains(app.getAsJsonArray("invalid_pids"), pid)) {
                return ShopServer.Reply.json(result(300));
            }
            JsonObject d = device(app, req.param("uid"));
            d.addProperty("pid", pid);
            d.addProperty("mid", req.param("mid"));
            return ShopServer.Reply.json(result(200));
        });

        s.on("/api/check_pid.php", req -> {
            JsonObject d = device(app, req.param("uid"));
            d.addProperty("pid", req.param("pid"));
            d.addProperty("mid", req.param("mid"));
            if (req.params.containsKey("is_alarm")) d.addProperty("is_alarm", req.param("is_alarm"));
            return ShopServer.Reply.json(result(200));
        });

        // The device report at each start; invalid_pid tells whether the pid sent is not the one registered.
        s.on("/api/check_app.php", req -> {
            JsonObject d = device(app, req.param("uid"));
            String registered = str(d, "pid");
            for (String k : new String[]{"service", "maker", "model", "version", "mode", "gubun", "post", "code", "isBackground"}) {
                if (req.params.containsKey(k)) d.addProperty(k, req.param(k));
            }
            d.addProperty("launches", (d.has("launches") ? d.get("launches").getAsInt() : 0) + 1);
            JsonObject o = result(200);
            o.addProperty("invalid_pid", registered.isEmpty() || registered.equals(req.param("pid")) ? "0" : "1");
            return ShopServer.Reply.json(o);
        });

        // mode start|end; promotion and gift banners only for an app that shows those menus.
        s.on("/api/get_banner_info.php", req -> {
            String mode = req.param("mode", "start");
            JsonObject b = app.getAsJsonObject("banners").getAsJsonObject(mode);
            if (b == null) return ShopServer.Reply.json(result(404));
            JsonArray content = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("content")) {
                String type = e.getAsJsonObject().get("type").getAsString();
                if (type.equals("promotion") && !req.param("is_promotion").equals("1")) continue;
                if (type.equals("gift") && !req.param("is_gift").equals("1")) continue;
                content.add(urls(s, e));
            }
            JsonObject o = result(200);
            o.addProperty("mode", mode);
            o.add("interval", b.get("interval"));
            o.add("is_auto", b.get("is_auto"));
            o.add("content", content);
            return ShopServer.Reply.json(o);
        });

        s.on("/api/get_category.php", req -> {
            JsonObject o = result(200);
            o.add("category_array", app.get("categories"));
            o.add("gift_tema", urls(s, app.get("gift_tema")));
            return ShopServer.Reply.json(o);
        });

        s.on("/api/get_splash.php", req -> {
            JsonObject o = result(200);
            o.addProperty("dv_type", req.intParam("dv_type", 1));
            o.add("content", urls(s, app.get("splash")));
            return ShopServer.Reply.json(o);
        });

        s.on("/api/set_shortcut.php", req -> {
            String uid = req.param("uid");
            if (uid.isEmpty()) return ShopServer.Reply.json(result(400));
            app.getAsJsonObject("shortcuts").addProperty(uid, req.intParam("shortcut", 0));
            return ShopServer.Reply.json(result(200));
        });

        s.on("/api/log_adbrix.php", req -> {
            JsonObject entry = new JsonObject();
            for (String k : req.params.keySet()) entry.addProperty(k, req.param(k));
            app.getAsJsonArray("adbrix_log").add(entry);
            return ShopServer.Reply.json(result(200));
        });

        s.on("/img/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            return new ShopServer.Reply(200, "image/png",
                    png(req.intParam("w", 360), req.intParam("h", 360), name.hashCode()));
        });

        s.on("/start/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            try (InputStream in = ShopServer.open("pages/start-" + name)) {
                if (in == null) return new ShopServer.Reply(404, "text/plain", ("no page " + name).getBytes(StandardCharsets.UTF_8));
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return ShopServer.Reply.html(page.replace("{item_idx}", req.param("item_idx").replaceAll("[^0-9]", "")));
            }
        });
    }

    private static JsonObject device(JsonObject app, String uid) {
        JsonObject devices = app.getAsJsonObject("devices");
        if (!devices.has(uid)) devices.add(uid, new JsonObject());
        return devices.getAsJsonObject(uid);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A copy in which every string starting with "/" is a URL on this server. */
    static JsonElement urls(ShopServer s, JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
                return new com.google.gson.JsonPrimitive(s.baseUrl() + e.getAsString());
            }
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(urls(s, x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (String k : e.getAsJsonObject().keySet()) o.add(k, urls(s, e.getAsJsonObject().get(k)));
        return o;
    }

    /** A w x h PNG of one colour, chosen by seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        w = Math.max(1, Math.min(w, 2000));
        h = Math.max(1, Math.min(h, 2000));
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
        int rgb = palette[Math.floorMod(seed, palette.length)];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
