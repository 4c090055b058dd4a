package shopserver;

import static shopserver.ShopServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the shop stand-in (see ShopServer): the home area's paths. The home product lists
 * (get_main with its rolling banner, get_best, get_list by category or delivery), the exhibitions and
 * events lists (get_special_main, get_promotion_main), one exhibition with its products (get_special)
 * and the gift tab's list (get_extension). State: the "home" section (banners, exhibitions, events) and
 * the product catalogue "products" of shop-data.json; lists are cut from them by the request's category,
 * search word, sort and theme, then paged by start and limit.
 */
final class HomeRoutes {
    private HomeRoutes() { }

    static void register(ShopServer s) {
        JsonObject home = s.data.getAsJsonObject("home");
        JsonArray products = s.data.getAsJsonArray("products");

        s.on("/api/get_main.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            if (req.param("search").trim().isEmpty()) {
                JsonObject banner = home.getAsJsonObject("main_banner").deepCopy();
                banner.addProperty("type", "rolling");
                banner.addProperty("banner_type", "rolling");
                rows.add(banner);
            }
            rows.addAll(productRows(products, req, req.param("sort", "date")));
            return ShopServer.Reply.json(page(s, rows, req));
        });

        s.on("/api/get_best.php", req -> {
            String sort = req.param("sort");
            return ShopServer.Reply.json(page(s, productRows(products, req,
                    sort.equals("lprice") || sort.equals("hprice") ? sort : "best"), req));
        });

        s.on("/api/get_list.php", req ->
                ShopServer.Reply.json(page(s, productRows(products, req, req.param("sort", "date")), req)));

        s.on("/api/get_special_main.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : home.getAsJsonArray("exhibitions")) {
                JsonObject x = e.getAsJsonObject();
                if (x.has("ended") && x.get("ended").getAsBoolean()) continue;
                JsonObject row = x.deepCopy();
                row.remove("products");
                rows.add(row);
            }
            return ShopServer.Reply.json(listPage(s, rows, req, home.get("is_promotion").getAsBoolean()));
        });

        s.on("/api/get_promotion_main.php", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : home.getAsJsonArray("events")) rows.add(e.getAsJsonObject());
            return ShopServer.Reply.json(listPage(s, rows, req, home.get("is_promotion").getAsBoolean()));
        });

        // No contents: the exhibition is over (or unknown); the header alone: it has no products yet.
        s.on("/api/get_special.php", req -> {
            JsonObject o = result(200);
            JsonObject x = null;
            for (JsonElement e : home.getAsJsonArray("exhibitions")) {
                if (e.getAsJsonObject().get("special_idx").getAsString().equals(req.param("special_idx"))) x = e.getAsJsonObject();
            }
            if (x == null || (x.has("ended") && x.get("ended").getAsBoolean())) {
                o.addProperty("end", 0);
                return ShopServer.Reply.json(o);
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement idx : x.getAsJsonArray("products")) {
                JsonObject p = find(products, idx.getAsInt());
                if (p != null) items.add(productRow(p));
            }
            int start = Math.max(0, req.intParam("start", 0));
            int limit = Math.max(1, req.intParam("limit", 10));
            JsonArray contents = new JsonArray();
            if (start == 0) {
                JsonObject header = new JsonObject();
                for (String k : new String[]{"special_idx", "type", "cate_name", "cate", "special_title", "special_top",
                        "special_detail_image", "special_start_date", "special_end_date"}) {
                    header.add(k, x.get(k));
                }
                contents.add(header);
            }
            for (int i = start; i < Math.min(items.size(), start + limit); i++) contents.add(items.get(i));
            o.addProperty("start", start);
            o.addProperty("end", items.size());
            o.addProperty("limit", limit);
            o.add("contents", StartRoutes.urls(s, contents));
            return ShopServer.Reply.json(o);
        });

        // The gift tab: gift products (tema_sno above 0) of one theme, or of all for tema_sno 0; the first
        // page starts with the rolling gift banner.
        s.on("/api/get_extension.php", req -> {
            int tema = req.intParam("tema_sno", 0);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                int pt = p.has("tema_sno") ? p.get("tema_sno").getAsInt() : 0;
                if (pt > 0 && (tema == 0 || pt == tema)) items.add(productRow(p));
            }
            int start = Math.max(0, req.intParam("start", 0));
            int limit = Math.max(1, req.intParam("limit", 10));
            JsonArray contents = new JsonArray();
            if (start == 0 && !items.isEmpty()) {
                JsonObject banner = home.getAsJsonObject("gift_banner").deepCopy();
                banner.addProperty("type", "rolling");
                contents.add(banner);
            }
            for (int i = start; i < Math.min(items.size(), start + limit); i++) contents.add(items.get(i));
            JsonObject o = result(200);
            o.addProperty("start", start);
            o.addProperty("end", items.size());
            o.addProperty("tema_sno", tema);
            o.addProperty("is_gift", !items.isEmpty());
            o.add("contents", StartRoutes.urls(s, contents));
            return ShopServer.Reply.json(o);
        });
    }

    /**
     * Products matching the request: type 2 (delivery tab) keeps today/tomorrow ones (badge 1 or 4),
     * a category keeps its own and its sub-categories' (whose codes extend its code), a search word
     * keeps subjects holding it. Sorted by date (newest first), lprice, hprice or best (most sold).
     */
    private static List<JsonObject> productRows(JsonArray products, ShopServer.Req req, String sort) {
        String type = req.param("type");
        String cate = req.param("cate").trim();
        String search = req.param("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals("2") && !hasBadge(p, 1) && !hasBadge(p, 4)) continue;
            if (type.equals("5") && !cate.isEmpty()) {
                String pc = p.get("cate").getAsString();
                if (!pc.startsWith(cate)) continue;
            }
            if (!search.isEmpty() && !p.get("subject").getAsString().toLowerCase(Locale.ROOT).contains(search)) continue;
            rows.add(productRow(p));
        }
        Comparator<JsonObject> order;
        switch (sort) {
            case "lprice":
                order = Comparator.comparingInt(HomeRoutes::salePrice);
                break;
            case "hprice":
                order = Comparator.comparingInt(HomeRoutes::salePrice).reversed();
                break;
            case "best":
                order = Comparator.comparingInt((JsonObject p) -> p.get("total_sale_count").getAsInt()).reversed();
                break;
            default:
                order = Comparator.comparing((JsonObject p) -> p.get("rdate").getAsString())
                        .thenComparingInt(p -> p.get("idx").getAsInt()).reversed();
        }
        rows.sort(order);
        return rows;
    }

    private static JsonObject productRow(JsonObject p) {
        JsonObject row = p.deepCopy();
        row.addProperty("type", "product");
        row.addProperty("banner_type", "product");
        return row;
    }

    private static JsonObject page(ShopServer s, List<JsonObject> rows, ShopServer.Req req) {
        int start = Math.max(0, req.intParam("start", 0));
        int limit = Math.max(1, req.intParam("limit", 10));
        JsonArray contents = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + limit); i++) contents.add(rows.get(i));
        JsonObject o = result(200);
        o.addProperty("start", start);
        o.addProperty("end", rows.size());
        o.add("contents", StartRoutes.urls(s, contents));
        return o;
    }

    /** The exhibitions and events lists leave contents out when there is nothing at all. */
    private static JsonObject listPage(ShopServer s, List<JsonObject> rows, ShopServer.Req req, boolean promotion) {
        JsonObject o = page(s, rows, req);
        o.addProperty("is_promotion", promotion);
        if (rows.isEmpty()) o.remove("contents");
        return o;
    }

    static JsonObject find(JsonArray products, int idx) {
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("idx").getAsInt() == idx) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean hasBadge(JsonObject p, int badge) {
        for (JsonElement b : p.getAsJsonArray("badges")) if (b.getAsInt() == badge) return true;
        return false;
    }

    static int salePrice(JsonObject p) {
        return p.getAsJsonObject("dscn_idct").get("sale_price").getAsInt();
    }

}
