/*
 * register first makes sure each section the handlers write to exists, then binds handlers that
 * read the product catalogue and change product_details in place. Per-product arrays are fetched
 * through users, which creates them on first use, so even a read such as get_view_info can add an
 * empty entry. Comments are written under the nickname set for the uid, or else the name of the
 * member signed in on it, so set_cmt needs set_nickname or check_login to have run first. HTML
 * pages are filled by plain string replacement of the placeholder pairs built by productValues and
 * with.
 */
package shopserver;

import static shopserver.HomeRoutes.find;
import static shopserver.HomeRoutes.hasBadge;
import static shopserver.HomeRoutes.salePrice;
import static shopserver.ShopServer.contains;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.result;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the shop stand-in (see ShopServer): the product area's paths. The product page (get_view_info,
 * get_view_list), its comments (get_view_cmt, set_cmt, set_nickname), likes, shares and views (set_check),
 * the option sheet and the order pages it leads to (/product/*, /order/*), and the share landing (land.php).
 * State: the catalogue "products" (read only) and the "product_details" section of shop-data.json: detail
 * fields ("default", overridden per idx under "items"), and what the app writes: comments, nicknames, likes,
 * shares, views and orders.
 */
final class ProductRoutes {
    private ProductRoutes() { }

    static void register(ShopServer s) {
        JsonArray products = s.data.getAsJsonArray("products");
        JsonObject pd = s.data.getAsJsonObject("product_details");
        for (String k : new String[]{"comments", "nicknames", "likes", "shares", "views"}) {
            if (!pd.has(k)) pd.add(k, new JsonObject());
        }
        if (!pd.has("orders")) pd.add("orders", new JsonArray());

        s.on("/api/get_view_info.php", req -> {
            JsonObject p = find(products, req.intParam("idx", 0));
            if (p == null) return new ShopServer.Reply(404, "text/plain", "no product".getBytes(StandardCharsets.UTF_8));
            String idx = p.get("idx").getAsString();
            String uid = req.param("uid");
            JsonObject d = detail(pd, idx);
            JsonObject c = new JsonObject();
            c.add("title", p.get("subject"));
            c.add("cate", p.get("cate"));
            c.addProperty("cate_name", cateName(s, p.get("cate").getAsString()));
            c.add("type", p.get("type"));
            c.add("image_sub", p.get("image_sub"));
            c.add("soldout", p.get("soldout"));
            JsonObject discount = p.getAsJsonObject("dscn_idct").deepCopy();
            discount.addProperty("date", str(p, "xprice_date"));
            c.add("dscn_idct_cd", p.get("dscn_idct_cd"));
            c.add("dscn_idct", discount);
            c.addProperty("sprice", discount.get("sale_price").getAsString());
            c.addProperty("oprice", discount.get("base_price").getAsString());
            c.add("swung_dash", p.get("swung_dash"));
            c.addProperty("xprice_date", str(p, "xprice_date"));
            c.addProperty("xprice_tooltip", str(p, "xprice_tooltip"));
            c.addProperty("rdct_befr_tooltip", str(p, "rdct_befr_tooltip"));
            c.addProperty("shipping_today", hasBadge(p, 1));
            c.addProperty("shipping_tomorrow", hasBadge(p, 4));
            if (p.has("vod")) c.add("vod", p.get("vod"));
            for (String k : d.keySet()) c.add(k, d.get(k));
            c.addProperty("content", d.get("content").getAsString()
                    .replace("{subject}", p.get("subject").getAsString()).replace("{image}", s.baseUrl() + p.get("image").getAsString()));
            c.addProperty("option_url", "/product/option.html?idx=" + idx + "&uid=" + uid);
            c.addProperty("cmt", comments(pd, idx).size());
            c.addProperty("like", users(pd, "likes", idx).size());
            c.addProperty("share", count(pd.getAsJsonObject("shares"), idx));
            c.addProperty("chk_like", contains(users(pd, "likes", idx), uid));
            c.addProperty("chk_share", contains(users(pd, "sharers", idx), uid));
            c.addProperty("chk_cmt", wrote(comments(pd, idx), uid));
            JsonObject o = result(200);
            o.addProperty("idx", idx);
            o.add("contents", StartRoutes.urls(s, c));
            return ShopServer.Reply.json(o);
        });

        // "More" products: others of the same top category; "same" products: others of a like price (within 30%).
        s.on("/api/get_view_list.php", req -> {
            int idx = req.intParam("idx", 0);
            JsonObject p = find(products, idx);
            String cate = req.param("cate");
            String top = cate.length() > 2 ? cate.substring(0, 2) : cate;
            int price = p == null ? 0 : salePrice(p);
            JsonArray more = new JsonArray();
            JsonArray same = new JsonArray();
            for (JsonElement e : products) {
                JsonObject x = e.getAsJsonObject();
                if (x.get("idx").getAsInt() == idx) continue;
                if (more.size() < 6 && !top.isEmpty() && x.get("cate").getAsString().startsWith(top)) more.add(listRow(x));
                if (same.size() < 10 && price > 0 && Math.abs(salePrice(x) - price) * 10 <= price * 3) same.add(listRow(x));
            }
            JsonObject contents = new JsonObject();
            contents.addProperty("moreTitle", cateName(s, top) + " 다른 상품");
            contents.add("list", more);
            JsonObject sameContents = new JsonObject();
            sameContents.add("list", same);
            JsonObject o = result(200);
            o.add("contents", StartRoutes.urls(s, contents));
            o.add("same_contents", StartRoutes.urls(s, sameContents));
            return ShopServer.Reply.json(o);
        });

        // Threads: newest comment first, each followed by its replies, oldest first; a reply whose comment is
        // gone stands alone.
        s.on("/api/get_view_cmt.php", req -> {
            List<JsonObject> all = threaded(comments(pd, req.param("idx")));
            int start = Math.max(0, req.intParam("start", 0));
            int limit = Math.max(1, req.intParam("limit", 10));
            JsonArray contents = new JsonArray();
            for (int i = start; i < Math.min(all.size(), start + limit); i++) contents.add(all.get(i));
            JsonObject o = result(200);
            o.addProperty("start", start);
            o.addProperty("end", all.size());
            o.addProperty("limit", limit);
            o.add("contents", contents);
            return ShopServer.Reply.json(o);
        });

        // mode 0 writes (cm_idx: the comment answered), 1 deletes, 2 modifies; only the writer (uid) may
        // delete or modify.
        s.on("/api/set_cmt.php", req -> {
            String uid = req.param("uid");
            String mode = req.param("mode");
            String text = req.param("c_con").trim();
            if (mode.equals("0")) {
                String idx = req.param("idx");
                if (find(products, req.intParam("idx", 0)) == null) return fail("상품 정보가 없습니다.");
                String name = nickname(s, pd, uid);
                if (name.isEmpty()) return fail("닉네임을 먼저 설정해주세요.");
                if (text.isEmpty()) return fail("댓글을 입력해주세요.");
                JsonArray list = comments(pd, idx);
                JsonObject target = req.param("cm_idx").isEmpty() ? null : byIdx(list, req.param("cm_idx"));
                if (!req.param("cm_idx").isEmpty() && target == null) return fail("답글을 달 댓글이 없습니다.");
                pd.addProperty("last_cm_idx", pd.has("last_cm_idx") ? pd.get("last_cm_idx").getAsInt() + 1 : 1);
                JsonObject cm = new JsonObject();
                cm.addProperty("cm_idx", pd.get("last_cm_idx").getAsString());
                cm.addProperty("po_idx", idx);
                cm.addProperty("cm_member", uid);
                cm.addProperty("cm_name", name);
                cm.addProperty("cm_title", text);
                cm.addProperty("cm_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                cm.addProperty("cm_status", "1");
                cm.addProperty("cm_depth", target == null ? "0" : "1");
                String root = target == null ? "" : (target.get("cm_depth").getAsString().equals("0")
                        ? target.get("cm_idx").getAsString() : target.get("cm_target").getAsString());
                cm.addProperty("cm_target", root);
                cm.addProperty("cm_target_name", target == null ? "" : target.get("cm_name").getAsString());
                list.add(cm);
                return cmtOk(list, "댓글이 입력되었습니다.");
            }
            for (String k : pd.getAsJsonObject("comments").keySet()) {
                JsonArray list = pd.getAsJsonObject("comments").getAsJsonArray(k);
                JsonObject cm = byIdx(list, req.param("cm_idx"));
                if (cm == null) continue;
                if (!cm.get("cm_member").getAsString().equals(uid)) return fail("본인이 쓴 댓글만 바꿀 수 있습니다.");
                if (mode.equals("1")) {
                    list.remove(cm);
                    return cmtOk(list, "댓글이 삭제되었습니다.");
                }
                if (mode.equals("2")) {
                    if (text.isEmpty()) return fail("댓글을 입력해주세요.");
                    cm.addProperty("cm_title", text);
                    return cmtOk(list, "수정되었습니다.");
                }
                return fail("잘못된 요청입니다.");
            }
            return fail("댓글이 없습니다.");
        });

        s.on("/api/set_nickname.php", req -> {
            String uid = req.param("uid");
            String name = req.param("name").trim();
            JsonObject o = new JsonObject();
            String taken = "";
            for (String k : pd.getAsJsonObject("nicknames").keySet()) {
                if (!k.equals(uid) && pd.getAsJsonObject("nicknames").get(k).getAsString().equals(name)) taken = k;
            }
            if (uid.isEmpty() || name.isEmpty() || name.length() > 12 || !taken.isEmpty()) {
                o.addProperty("result_state", false);
                o.addProperty("result_msg", !taken.isEmpty() ? "이미 사용 중인 닉네임입니다." : "닉네임은 1~12자로 입력해주세요.");
                return ShopServer.Reply.json(o);
            }
            pd.getAsJsonObject("nicknames").addProperty(uid, name);
            JsonObject member = signedIn(s, uid);
            if (member != null) member.addProperty("mb_name", name);
            JsonObject mb = new JsonObject();
            mb.addProperty("mb_name", name);
            mb.addProperty("photo", member == null ? "" : str(member, "mb_image"));
            o.addProperty("result_state", true);
            o.add("member", mb);
            o.addProperty("result_msg", "닉네임이 설정되었습니다.");
            return ShopServer.Reply.json(o);
        });

        // type 0 share (gubun: the channel), 1 like toggle, 2 view. like_status answers whether the product
        // WAS liked before this call, which the product page reads as "now unliked".
        s.on("/api/set_check.php", req -> {
            String idx = req.param("idx");
            String uid = req.param("uid");
            if (find(products, req.intParam("idx", 0)) == null) return fail("상품 정보가 없습니다.");
            JsonArray likes = users(pd, "likes", idx);
            boolean wasLiked = contains(likes, uid);
            switch (req.param("type")) {
                case "0":
                    pd.getAsJsonObject("shares").addProperty(idx, count(pd.getAsJsonObject("shares"), idx) + 1);
                    if (!contains(users(pd, "sharers", idx), uid)) users(pd, "sharers", idx).add(uid);
                    users(pd, "share_channels", idx).add(req.param("gubun"));
                    break;
                case "1":
                    if (wasLiked) {
                        for (int i = likes.size() - 1; i >= 0; i--) if (likes.get(i).getAsString().equals(uid)) likes.remove(i);
                    } else {
                        likes.add(uid);
                    }
                    break;
                case "2":
                    pd.getAsJsonObject("views").addProperty(idx, count(pd.getAsJsonObject("views"), idx) + 1);
                    break;
                default:
                    return fail("잘못된 요청입니다.");
            }
            JsonObject o = result(200);
            o.addProperty("share_cnt", count(pd.getAsJsonObject("shares"), idx));
            o.addProperty("like_cnt", likes.size());
            o.addProperty("like_status", req.param("type").equals("1") ? wasLiked : contains(likes, uid));
            return ShopServer.Reply.json(o);
        });

        s.on("/product/*", req -> page(s, "product-" + name(req), productValues(s, products, pd, req)));
        s.on("/order/*", req -> orderPage(s, products, pd, req));
        s.on("/land.php", req -> page(s, "product-land.html", productValues(s, products, pd, req)));

        // A product's video: a VOD playlist of 10-second segments as long as its duration. The stand-in has no
        // video data, so the segments themselves are not found.
        s.on("/vod/*", req -> {
            String file = name(req);
            if (!file.endsWith(".m3u8")) {
                return new ShopServer.Reply(404, "text/plain", ("no video data " + file).getBytes(StandardCharsets.UTF_8));
            }
            String base = file.substring(0, file.length() - 5);
            int duration = 10;
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("vod")) continue;
                for (JsonElement v : p.getAsJsonArray("vod")) {
                    if (v.getAsJsonObject().get("url").getAsString().endsWith("/" + file)) duration = v.getAsJsonObject().get("duration").getAsInt();
                }
            }
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int t = 0, i = 0; t < duration; t += 10, i++) {
                m3u8.append("#EXTINF:").append(Math.min(10, duration - t)).append(".0,\n").append(base).append('-').append(i).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            return new ShopServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The order pages: form (a new order's fields), ok (the order is placed), payok (it is paid). */
    private static ShopServer.Reply orderPage(ShopServer s, JsonArray products, JsonObject pd, ShopServer.Req req) throws IOException {
        String name = name(req);
        String[][] values = productValues(s, products, pd, req);
        switch (name) {
            case "form":
                return page(s, "product-order-form.html", with(values, "{qty}", String.valueOf(Math.max(1, req.intParam("qty", 1)))));
            case "ok": {
                JsonObject p = find(products, req.intParam("idx", 0));
                int qty = Math.max(1, req.intParam("qty", 1));
                if (p == null) return new ShopServer.Reply(404, "text/plain", "no product".getBytes(StandardCharsets.UTF_8));
                JsonObject order = new JsonObject();
                order.addProperty("order_id", "O" + (pd.getAsJsonArray("orders").size() + 1001));
                order.addProperty("uid", req.param("uid"));
                order.add("idx", p.get("idx"));
                order.add("subject", p.get("subject"));
                order.addProperty("qty", qty);
                order.addProperty("price", salePrice(p));
                order.addProperty("amount", salePrice(p) * qty);
                order.addProperty("gift", req.param("gift", "N"));
                order.addProperty("name", req.param("name"));
                order.addProperty("phone", req.param("phone"));
                order.addProperty("paid", false);
                pd.getAsJsonArray("orders").add(order);
                return page(s, "product-order-ok.html", withOrder(values, order));
            }
            case "payok": {
                for (JsonElement e : pd.getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("order_id").getAsString().equals(req.param("order_id"))) {
                        order.addProperty("paid", true);
                        return page(s, "product-order-payok.html", withOrder(values, order));
                    }
                }
                return new ShopServer.Reply(404, "text/plain", "no order".getBytes(StandardCharsets.UTF_8));
            }
            default:
                return new ShopServer.Reply(404, "text/plain", ("no page " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String[][] withOrder(String[][] values, JsonObject order) {
        return with(values, "{order_id}", order.get("order_id").getAsString(), "{qty}", order.get("qty").getAsString(),
                "{amount}", order.get("amount").getAsString());
    }

    /** The values with more placeholder and value pairs after them. */
    private static String[][] with(String[][] values, String... pairs) {
        String[][] all = new String[values.length + pairs.length / 2][];
        System.arraycopy(values, 0, all, 0, values.length);
        for (int i = 0; i < pairs.length; i += 2) all[values.length + i / 2] = new String[]{pairs[i], pairs[i + 1]};
        return all;
    }

    /** Placeholders of the pages: the product asked for (idx), the asking device (uid), this server. */
    private static String[][] productValues(ShopServer s, JsonArray products, JsonObject pd, ShopServer.Req req) {
        JsonObject p = find(products, req.intParam("idx", 0));
        String price = p == null ? "0" : String.valueOf(salePrice(p));
        return new String[][]{
                {"{idx}", p == null ? "0" : p.get("idx").getAsString()},
                {"{subject}", p == null ? "" : html(p.get("subject").getAsString())},
                {"{image}", p == null ? "" : s.baseUrl() + p.get("image").getAsString()},
                {"{price}", price},
                {"{price_text}", NumberFormat.getInstance().format(Long.parseLong(price))},
                {"{uid}", MemberRoutes.uid(req)},
                {"{giftyn}", req.param("giftyn").equals("Y") ? "Y" : "N"},
                {"{base}", s.baseUrl()},
        };
    }

    private static ShopServer.Reply page(ShopServer s, String file, String[][] values) throws IOException {
        try (InputStream in = ShopServer.open("pages/" + file)) {
            if (in == null) return new ShopServer.Reply(404, "text/plain", ("no page " + file).getBytes(StandardCharsets.UTF_8));
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String[] v : values) page = page.replace(v[0], v[1]);
            return ShopServer.Reply.html(page);
        }
    }

    private static String name(ShopServer.Req req) {
        String n = req.path.substring(req.path.lastIndexOf('/') + 1);
        return n.endsWith(".html") ? n : n.replace(".php", "");
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The "default" detail fields with those of the product's own entry over them. */
    private static JsonObject detail(JsonObject pd, String idx) {
        JsonObject d = pd.getAsJsonObject("default").deepCopy();
        JsonObject own = pd.getAsJsonObject("items").getAsJsonObject(idx);
        if (own != null) for (String k : own.keySet()) d.add(k, own.get(k));
        return d;
    }

    private static String cateName(ShopServer s, String cate) {
        for (JsonElement e : s.data.getAsJsonObject("app").getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("cate_no").getAsString().equals(cate)) return c.get("name").getAsString();
            for (JsonElement sub : c.getAsJsonArray("sub_cate")) {
                if (sub.getAsJsonObject().get("cate_no").getAsString().equals(cate)) return sub.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static JsonObject listRow(JsonObject p) {
        JsonObject row = new JsonObject();
        row.add("idx", p.get("idx"));
        row.add("subject", p.get("subject"));
        row.add("image_sub", p.get("image_sub"));
        row.addProperty("sprice", salePrice(p));
        row.add("rate", p.getAsJsonObject("dscn_idct").get("rate"));
        row.add("soldout", p.get("soldout"));
        return row;
    }

    private static List<JsonObject> threaded(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject cm = list.get(i).getAsJsonObject();
            if (!cm.get("cm_depth").getAsString().equals("0") && byIdx(list, cm.get("cm_target").getAsString()) != null) continue;
            out.add(cm);
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("cm_target").getAsString().equals(cm.get("cm_idx").getAsString())) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The name comments are written under: the nickname set from this device, else the signed-in member's. */
    private static String nickname(ShopServer s, JsonObject pd, String uid) {
        if (pd.getAsJsonObject("nicknames").has(uid)) return pd.getAsJsonObject("nicknames").get(uid).getAsString();
        JsonObject member = signedIn(s, uid);
        return member == null ? "" : str(member, "mb_name");
    }

    private static JsonObject signedIn(ShopServer s, String uid) {
        JsonObject m = s.data.getAsJsonObject("member");
        JsonElement id = m.getAsJsonObject("sessions").get(uid);
        if (id == null) return null;
        for (JsonElement e : m.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("mb_id").getAsString().equals(id.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static ShopServer.Reply cmtOk(JsonArray list, String message) {
        JsonObject o = result(200);
        o.addProperty("result_msg", message);
        o.addProperty("cmt_cnt", list.size());
        return ShopServer.Reply.json(o);
    }

    private static JsonArray comments(JsonObject pd, String idx) {
        return users(pd, "comments", idx);
    }

    /** The array kept under pd[section][idx], made on first use. */
    private static JsonArray users(JsonObject pd, String section, String idx) {
        if (!pd.has(section)) pd.add(section, new JsonObject());
        JsonObject o = pd.getAsJsonObject(section);
        if (!o.has(idx)) o.add(idx, new JsonArray());
        return o.getAsJsonArray(idx);
    }

    private static JsonObject byIdx(JsonArray list, String cmIdx) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("cm_idx").getAsString().equals(cmIdx)) return e.getAsJsonObject();
        return null;
    }

    private static boolean wrote(JsonArray list, String uid) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("cm_member").getAsString().equals(uid)) return true;
        return false;
    }

    private static int count(JsonObject o, String idx) {
        return o.has(idx) ? o.get(idx).getAsInt() : 0;
    }

}
