/*
 * Binds the member-area handlers through register, each a lambda over the shared "member" JSON
 * object, plus a map of uploaded photos keyed by mb_id that is held in memory only. check_login
 * records uid to mb_id under sessions, and set_profile reads that entry to find whom to change, so
 * a profile can only be saved after a sign-in from the same uid. The /cart route and the cart page
 * both go through cart, which creates a missing cart on first use. Pages are read from a template,
 * and {list}, {uid}, {courier} and {courier_code} are replaced with HTML built from the state.
 */
package shopserver;

import static shopserver.ShopServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the shop stand-in (see ShopServer): the member area's paths. Sign-in, profile, settings, notices,
 * deposits, couriers and their shipments, inquiries, the cart and the user's lists; its state is the "member"
 * section of shop-data.json (members, the uid each member signed in from, alarm choices, inquiries, carts) and the
 * profile photos uploaded. Its pages (terms, privacy, company, orders, cart, tracking) are pages/member-*.html,
 * served under /member/.
 */
final class MemberRoutes {
    private MemberRoutes() { }

    static void register(ShopServer s) {
        JsonObject m = s.data.getAsJsonObject("member");
        Map<String, byte[]> photos = new ConcurrentHashMap<>();

        s.on("/api/get_app_info.php", req -> {
            JsonObject links = s.data.getAsJsonObject("app").getAsJsonObject("links");
            JsonObject o = ok();
            o.add("privacy_url", StartRoutes.urls(s, links.get("privacy_url")));
            o.add("terms_url", StartRoutes.urls(s, links.get("terms_url")));
            o.add("company_url", StartRoutes.urls(s, links.get("biz_url")));
            o.add("version_name", s.data.getAsJsonObject("app").getAsJsonObject("version").get("version_name"));
            return ShopServer.Reply.json(o);
        });

        s.on("/api/get_my_setting.php", req -> {
            JsonObject o = ok();
            JsonArray ids = new JsonArray();
            for (JsonElement n : m.getAsJsonArray("notices")) {
                if (n.getAsJsonObject().get("is_new").getAsBoolean()) ids.add(n.getAsJsonObject().get("no_idx"));
            }
            o.add("new_notice_idx", ids);
            return ShopServer.Reply.json(o);
        });

        s.on("/api/get_view_cs.php", req -> {
            JsonObject o = ok();
            o.add("cs_type", m.getAsJsonObject("cs").get("cs_type"));
            o.add("cs_link", m.getAsJsonObject("cs").get("cs_link"));
            return ShopServer.Reply.json(o);
        });

        s.on("/api/get_notice_list.php", req -> listOf(m.getAsJsonArray("notices")));
        s.on("/api/get_vbank_list.php", req -> listOf(m.getAsJsonArray("vbank")));

        s.on("/api/get_tb_info.php", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("couriers")) {
                JsonObject cell = new JsonObject();
                cell.add("title", c.getAsJsonObject().get("title"));
                cell.addProperty("link", s.baseUrl() + "/member/tracking.html?courier=" + c.getAsJsonObject().get("code").getAsString());
                items.add(cell);
            }
            JsonObject o = ok();
            o.add("tbitem", items);
            return ShopServer.Reply.json(o);
        });

        // Social sign-in: the account of that service (mb_type 2 Kakao, 3 Facebook) and its id; a new one joins.
        s.on("/api/check_login.php", req -> {
            String type = req.param("mb_type");
            String code = req.param("mb_code");
            if (!(type.equals("2") || type.equals("3")) || code.isEmpty() || req.param("mb_token").isEmpty()) {
                return fail("로그인 정보가 올바르지 않습니다.");
            }
            JsonObject member = null;
            for (JsonElement e : m.getAsJsonArray("members")) {
                JsonObject x = e.getAsJsonObject();
                if (x.get("mb_type").getAsString().equals(type) && x.get("mb_code").getAsString().equals(code)) member = x;
            }
            boolean joined = member == null;
            if (joined) {
                member = new JsonObject();
                member.addProperty("mb_id", (type.equals("2") ? "kakao_" : "facebook_") + code);
                member.addProperty("mb_type", type);
                member.addProperty("mb_code", code);
                member.addProperty("mb_social_name", req.param("mb_name"));
                member.addProperty("mb_name", req.param("mb_name"));
                member.addProperty("mb_image", req.param("mb_image"));
                member.addProperty("mb_gender", 0);
                member.addProperty("mb_age", 0);
                m.getAsJsonArray("members").add(member);
            }
            m.getAsJsonObject("sessions").addProperty(req.param("uid"), member.get("mb_id").getAsString());
            JsonObject data = new JsonObject();
            data.add("mb_id", member.get("mb_id"));
            data.add("mb_name", member.get("mb_name"));
            JsonObject o = ok();
            o.addProperty("result_msg", joined ? "회원가입 되었습니다." : "로그인 되었습니다.");
            o.add("data", data);
            return ShopServer.Reply.json(o);
        });

        s.on("/api/session_logout.php", req -> {
            m.getAsJsonObject("sessions").remove(req.param("uid"));
            return ShopServer.Reply.json(ok());
        });

        s.on("/api/check_profile.php", req -> {
            JsonObject member = memberById(m, req.param("mb_id"));
            if (member == null) return fail("회원 정보가 없습니다. 로그인 후 이용해주세요.");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"mb_name", "mb_image", "mb_gender", "mb_age"}) data.add(k, member.get(k));
            JsonObject o = ok();
            o.add("data", data);
            return ShopServer.Reply.json(o);
        });

        // The member is the one signed in from this uid.
        s.on("/api/set_profile.php", req -> {
            JsonElement id = m.getAsJsonObject("sessions").get(req.param("uid"));
            JsonObject member = id == null ? null : memberById(m, id.getAsString());
            if (member == null) return fail("로그인 후 이용해주세요.");
            JsonObject o = ok();
            if (req.param("is_reset").equals("Y")) {
                member.add("mb_name", member.get("mb_social_name"));
                member.addProperty("mb_image", "");
                member.addProperty("mb_gender", 0);
                member.addProperty("mb_age", 0);
                photos.remove(member.get("mb_id").getAsString());
                o.addProperty("is_reset", "Y");
                o.addProperty("result_msg", "프로필이 초기화되었습니다.");
            } else {
                String name = req.param("name").trim();
                int gender = req.intParam("gender", 0);
                int age = req.intParam("age", 0);
                if (name.isEmpty() || name.length() > 15) return fail("닉네임은 1~15자로 입력해주세요.");
                if (gender != 1 && gender != 2) return fail("성별을 선택해주세요.");
                if (age < 10 || age > 60 || age % 10 != 0) return fail("연령대를 선택해주세요.");
                if (!req.param("piu_agmn_yn").equals("Y")) return fail("개인정보 수집에 동의해주세요.");
                member.addProperty("mb_name", name);
                member.addProperty("mb_gender", gender);
                member.addProperty("mb_age", age);
                byte[] image = req.files.get("image");
                if (image != null && image.length > 0) {
                    String mbId = member.get("mb_id").getAsString();
                    photos.put(mbId, image);
                    member.addProperty("mb_image", s.baseUrl() + "/member/photo/" + mbId + ".jpg");
                }
                JsonObject out = new JsonObject();
                out.add("mb_name", member.get("mb_name"));
                out.add("mb_photo", member.get("mb_image"));
                o.addProperty("is_reset", "N");
                o.add("member", out);
                o.addProperty("result_msg", "프로필이 저장되었습니다.");
            }
            return ShopServer.Reply.json(o);
        });

        s.on("/member/photo/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            byte[] photo = photos.get(name.replace(".jpg", ""));
            return photo == null ? new ShopServer.Reply(404, "text/plain", new byte[0])
                    : new ShopServer.Reply(200, "image/jpeg", photo);
        });

        s.on("/api/check_arm.php", req -> {
            String onoff = req.param("onoff");
            if (!(onoff.equals("0") || onoff.equals("1"))) return fail("onoff must be 0 or 1");
            m.getAsJsonObject("alarms").addProperty(req.param("uid"), onoff);
            return ShopServer.Reply.json(ok());
        });

        ShopServer.Route counsel = req -> {
            if (req.param("name").trim().isEmpty()) return fail("이름을 입력해주세요.");
            if (req.param("phone").trim().isEmpty()) return fail("휴대폰번호를 입력해주세요.");
            if (req.param("content").trim().isEmpty()) return fail("문의내용을 입력해주세요.");
            if (req.path.startsWith("/v2/") && !req.param("piu_agmn_yn").equals("Y")) return fail("개인정보 수집에 동의해주세요.");
            JsonObject c = new JsonObject();
            for (String k : new String[]{"uid", "name", "phone", "email", "content", "cs_cate"}) c.addProperty(k, req.param(k));
            m.getAsJsonArray("counsels").add(c);
            JsonObject o = ok();
            o.addProperty("result_msg", req.param("cs_cate").equals("2")
                    ? "대량구매 문의가 접수되었습니다." : "문의가 접수되었습니다.");
            return ShopServer.Reply.json(o);
        };
        s.on("/v2/set_counsel.php", counsel);
        s.on("/api/set_counsel.php", counsel);

        // The user's products of one kind, from what the product pages wrote (the product area's state):
        // type 3 liked, 2 commented on (with the latest comment), 0 shared.
        s.on("/api/get_mylist.php", req -> {
            JsonObject pd = s.data.getAsJsonObject("product_details");
            String uid = req.param("uid");
            String type = req.param("type");
            String section = type.equals("3") ? "likes" : type.equals("2") ? "comments" : type.equals("0") ? "sharers" : null;
            if (section == null) return fail("잘못된 요청입니다.");
            JsonObject byIdx = pd.has(section) ? pd.getAsJsonObject(section) : new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                JsonArray entries = byIdx.getAsJsonArray(p.get("idx").getAsString());
                String content = null;
                for (int i = 0; entries != null && i < entries.size(); i++) {
                    JsonElement x = entries.get(i);
                    if (x.isJsonObject() ? x.getAsJsonObject().get("cm_member").getAsString().equals(uid) : x.getAsString().equals(uid)) {
                        content = x.isJsonObject() ? x.getAsJsonObject().get("cm_title").getAsString() : "";
                    }
                }
                if (content == null) continue;
                JsonObject row = new JsonObject();
                row.add("idx", p.get("idx"));
                row.add("subject", p.get("subject"));
                row.addProperty("image_sub", s.baseUrl() + p.get("image_sub").getAsString());
                row.addProperty("price", String.format("%,d원", p.getAsJsonObject("dscn_idct").get("sale_price").getAsInt()));
                row.addProperty("content", content);
                list.add(row);
            }
            JsonObject o = ok();
            o.add("list", list);
            return ShopServer.Reply.json(o);
        });

        // The order form's add-to-cart (POST): the product and quantity join the member's cart; answers the cart page.
        s.on("/cart", req -> {
            JsonArray cart = cart(m, uid(req));
            if (req.method.equals("POST") && HomeRoutes.find(s.data.getAsJsonArray("products"), req.intParam("idx", 0)) != null) {
                JsonObject line = null;
                for (JsonElement e : cart) if (e.getAsJsonObject().get("idx").getAsString().equals(req.param("idx"))) line = e.getAsJsonObject();
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("idx", req.intParam("idx", 0));
                    line.addProperty("qty", 0);
                    cart.add(line);
                }
                line.addProperty("qty", line.get("qty").getAsInt() + Math.max(1, req.intParam("qty", 1)));
            }
            return page(s, m, "cart.html", req);
        });

        s.on("/member/*", req -> page(s, m, req.path.substring(req.path.lastIndexOf('/') + 1), req));
    }

    /**
     * A member page; {list} is what the state holds for it: the uid's orders (product_details.orders), the uid's
     * cart, each line with a link to the order form, or the shipment the tracking form asked for.
     */
    private static ShopServer.Reply page(ShopServer s, JsonObject m, String name, ShopServer.Req req) throws IOException {
        try (InputStream in = ShopServer.open("pages/member-" + name)) {
            if (in == null) return new ShopServer.Reply(404, "text/plain", ("no page " + name).getBytes(StandardCharsets.UTF_8));
            String uid = uid(req);
            String courier = "";
            String courierCode = "";
            StringBuilder list = new StringBuilder();
            for (JsonElement c : m.getAsJsonArray("couriers")) {
                JsonObject x = c.getAsJsonObject();
                if (!x.get("code").getAsString().equals(req.param("courier"))) continue;
                courier = x.get("title").getAsString();
                courierCode = x.get("code").getAsString();
                String status = "조회 결과가 없습니다.";
                for (JsonElement e : x.has("shipments") ? x.getAsJsonArray("shipments") : new JsonArray()) {
                    if (e.getAsJsonObject().get("invoice").getAsString().equals(req.param("invoice").trim())) {
                        status = req.param("invoice").trim() + " · " + e.getAsJsonObject().get("status").getAsString();
                    }
                }
                if (req.params.containsKey("invoice")) list.append("<p>").append(status).append("</p>");
            }
            if (name.equals("orders.html")) {
                for (JsonElement e : s.data.getAsJsonObject("product_details").getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.get("uid").getAsString().equals(uid)) continue;
                    list.append(String.format("<li>%s · %s × %d · %,d원 · %s</li>", o.get("order_id").getAsString(),
                            ProductRoutes.html(o.get("subject").getAsString()), o.get("qty").getAsInt(), o.get("amount").getAsInt(),
                            o.get("paid").getAsBoolean() ? "결제완료" : "결제대기"));
                }
                list.replace(0, list.length(), list.length() == 0 ? "<p>회원 번호 {uid} 님의 최근 주문 내역이 없습니다.</p>" : "<ul>" + list + "</ul>");
            }
            if (name.equals("cart.html")) {
                for (JsonElement e : cart(m, uid)) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject p = HomeRoutes.find(s.data.getAsJsonArray("products"), line.get("idx").getAsInt());
                    int qty = line.get("qty").getAsInt();
                    list.append(String.format("<li>%s × %d · %,d원 <a href=\"%s/order/form?idx=%d&uid=%s&qty=%d\">주문하기</a></li>",
                            ProductRoutes.html(p.get("subject").getAsString()), qty, HomeRoutes.salePrice(p) * qty, s.baseUrl(),
                            p.get("idx").getAsInt(), uid, qty));
                }
                list.replace(0, list.length(), list.length() == 0 ? "<p>담긴 상품이 없습니다.</p>" : "<ul>" + list + "</ul>");
            }
            return ShopServer.Reply.html(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{list}", list).replace("{uid}", uid).replace("{courier}", courier)
                    .replace("{courier_code}", courierCode));
        }
    }

    /** The uid the pages carry, as they carry it: letters, digits and dashes. */
    static String uid(ShopServer.Req req) {
        return req.param("uid").replaceAll("[^A-Za-z0-9-]", "");
    }

    /** The uid's cart: lines of product idx and quantity, kept under member.carts. */
    private static JsonArray cart(JsonObject m, String uid) {
        if (!m.has("carts")) m.add("carts", new JsonObject());
        if (!m.getAsJsonObject("carts").has(uid)) m.getAsJsonObject("carts").add(uid, new JsonArray());
        return m.getAsJsonObject("carts").getAsJsonArray(uid);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", 200);
        return o;
    }

    private static ShopServer.Reply listOf(JsonArray rows) {
        JsonObject o = ok();
        o.add("list", rows);
        return ShopServer.Reply.json(o);
    }

    private static JsonObject memberById(JsonObject m, String mbId) {
        for (JsonElement e : m.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("mb_id").getAsString().equals(mbId)) return e.getAsJsonObject();
        }
        return null;
    }
}
