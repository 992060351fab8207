/*
 * Answers three fusion paths from static memory. Initialize names the fixed channel "tormevex"
 * whenever app_id is given. Login turns the platform session found in the data JSON's token into
 * uid "f" plus the user id, with a fresh random token. Pay request needs that token with its
 * matching uid, a positive amount and a product name, then stores an order that nothing in this
 * class marks paid.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's answers to the fusion facade's paths (com.valrovan.sdk Constants.ApiPaths)
 * in the envelope {"code": 0, "msg": "...", "data": {...}}: initialize names the channel, user login
 * turns a live session of the platform API into a fusion uid and token, and pay request takes an
 * order for the given price in fen and product name, which stays unpaid.
 */
public final class FusionRoutes {

    /** A fusion order: price in fen, status "unpaid". */
    public static final class Order {
        public String orderId;
        public String cpOrderId;
        public String uid;
        public int amount;
        public String status = "unpaid";
    }

    private static final Map<String, String> uidByToken = new ConcurrentHashMap<String, String>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final AtomicInteger seq = new AtomicInteger(50000);
    private static final Random random = new Random();
    private static String baseUrl;

    private FusionRoutes() {
    }

    static void register(StubServer server) {
        baseUrl = server.baseUrl();
        server.route("/sdk/app/initialize", FusionRoutes::initialize);
        server.route("/sdk/user/login", FusionRoutes::login);
        server.route("/sdk/pay/request", FusionRoutes::payRequest);
    }

    /** The fusion order the game's order id was placed under, or null. */
    public static Order orderOf(String cpOrderId) {
        for (Order order : orders.values()) {
            if (order.cpOrderId.equals(cpOrderId)) {
                return order;
            }
        }
        return null;
    }

    static String initialize(Map<String, String> p) {
        if (empty(p.get("app_id"))) {
            return fail(1, "app_id missing");
        }
        JsonObject data = new JsonObject();
        data.addProperty("channel", "tormevex");
        return ok(data);
    }

    static String login(Map<String, String> p) {
        String session = empty(p.get("data")) ? null
                : JsonParser.parseString(p.get("data")).getAsJsonObject().get("token").getAsString();
        PlatformApiRoutes.Account account = PlatformApiRoutes.bySession(session);
        if (account == null) {
            return fail(2, "session invalid");
        }
        String token = Long.toHexString(random.nextLong()) + "+" + Long.toHexString(random.nextLong());
        String uid = "f" + account.userId;
        uidByToken.put(token, uid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("token", token);
        data.addProperty("account", account.userName);
        return ok(data);
    }

    static String payRequest(Map<String, String> p) {
        String uid = p.get("token") == null ? null : uidByToken.get(p.get("token"));
        if (uid == null || !uid.equals(p.get("uid"))) {
            return fail(3, "not logged in");
        }
        int amount = empty(p.get("amount")) ? 0 : Integer.parseInt(p.get("amount"));
        if (amount <= 0) {
            return fail(4, "amount invalid");
        }
        if (empty(p.get("product_name"))) {
            return fail(5, "product_name missing");
        }
        Order order = new Order();
        order.orderId = "F" + seq.incrementAndGet();
        order.cpOrderId = p.get("cp_order_id");
        order.uid = uid;
        order.amount = amount;
        orders.put(order.orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.orderId);
        data.addProperty("ext", empty(p.get("ext")) ? "" : p.get("ext"));
        data.addProperty("gold", amount);
        data.addProperty("cp_goodName", p.get("product_name"));
        data.addProperty("notify_url", baseUrl + "sdk/pay/notify");
        return ok(data);
    }

    private static String ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", "ok");
        json.add("data", data);
        return json.toString();
    }

    private static String fail(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
