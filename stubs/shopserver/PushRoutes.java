package shopserver;

import com.google.gson.JsonObject;

/**
 * Part of the shop stand-in (see ShopServer): the push area's paths. A push opened on the phone is reported
 * (check_push, from the home screen or the product page it opened); the opens are kept in the "push"
 * section of shop-data.json.
 */
final class PushRoutes {
    private PushRoutes() { }

    static void register(ShopServer s) {
        JsonObject push = s.data.getAsJsonObject("push");

        s.on("/api/check_push.php", req -> {
            JsonObject open = new JsonObject();
            for (String k : new String[]{"uid", "mid", "pid", "idx", "key", "view_type"}) {
                open.addProperty(k, req.param(k));
            }
            push.getAsJsonArray("opens").add(open);
            JsonObject o = new JsonObject();
            o.addProperty("result_code", 200);
            return ShopServer.Reply.json(o);
        });
    }
}
