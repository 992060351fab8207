package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's answers to the pay module com.gardatro.sdk (GardaTroConstant's paths):
 * {"code":0,"msg":"...","data":{...}}, code 0 is success. Accounts are keyed by login token: a
 * live session of the platform stand-in (its certification carried over) or a token a test
 * registered; any other token is answered "logged out". Every order stays unpaid. Tests may
 * register a token with its certification and set a game's channel list.
 */
public final class GardaTroPayRoutes {

    /** certification: "0" not verified, "1" minor, "2" adult. */
    static final class Account {
        String certification = "2";
        String name;
    }

    private static final String DEFAULT_CHANNELS = "["
            + "{\"status\":true,\"name\":\"支付宝\",\"payChannel\":\"zfb\",\"childChannel\":\"zfb\",\"rebate\":100},"
            + "{\"status\":true,\"name\":\"微信支付\",\"payChannel\":\"nowPay\",\"childChannel\":\"weixin\",\"rebate\":100},"
            + "{\"status\":true,\"name\":\"扫码支付\",\"payChannel\":\"scancode\",\"childChannel\":\"weixin\",\"rebate\":100},"
            + "{\"status\":false,\"name\":\"QQ钱包\",\"payChannel\":\"nowPay\",\"childChannel\":\"qqwallet\",\"rebate\":100}]";

    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static final Map<String, String> channels = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger orderSeq = new AtomicInteger();

    private GardaTroPayRoutes() {
    }

    public static void register(StubServer server) {
        server.route("/gardatro/pay/init", GardaTroPayRoutes::payInit);
        server.route("/gardatro/pay/order", GardaTroPayRoutes::order);
        server.route("/gardatro/pay/scancode", GardaTroPayRoutes::scancode);
        server.route("/gardatro/user/bind", GardaTroPayRoutes::bind);
        server.route("/gardatro/user/auth", GardaTroPayRoutes::auth);
    }

    /** Test hook: registers this token's account if new, with this certification ("0", "1" or "2"). */
    public static void setCertification(String token, String certification) {
        accounts.putIfAbsent(token, new Account());
        accounts.get(token).certification = certification;
    }

    /** Test hook: this game's channel list (a JSON array); null restores the default list. */
    public static void setChannels(String game, String channelsJson) {
        if (channelsJson == null) {
            channels.remove(game);
        } else {
            channels.put(game, channelsJson);
        }
    }

    /** The account of a known token, or null. */
    private static Account account(String token) {
        if (empty(token)) {
            return null;
        }
        PlatformApiRoutes.Account session = PlatformApiRoutes.bySession(token);
        if (session != null && !accounts.containsKey(token)) {
            // Platform states 1 not certified, 2 minor, 0 adult.
            int state = PlatformApiRoutes.certState(session);
            setCertification(token, state == 1 ? "0" : state == 2 ? "1" : "2");
        }
        return accounts.get(token);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String answer(int code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? new JsonObject() : data);
        return json.toString();
    }

    /** Certification, payable (a minor may not pay) and the game's channel list. */
    static String payInit(Map<String, String> p) {
        if (empty(p.get("game"))) {
            return answer(1, "缺少游戏参数", null);
        }
        if (account(p.get("token")) == null) {
            return answer(2, "登录已失效,请重新登录", null);
        }
        Account account = account(p.get("token"));
        JsonObject data = new JsonObject();
        data.addProperty("certification", account.certification);
        data.addProperty("payable", "1".equals(account.certification) ? "0" : "1");
        String list = channels.get(p.get("game"));
        data.add("payChannels", JsonParser.parseString(list == null ? DEFAULT_CHANNELS : list).getAsJsonArray());
        return answer(0, "ok", data);
    }

    /** Places an unpaid order; payInfo is what the channel's SDK is handed. */
    static String order(Map<String, String> p) {
        if (account(p.get("token")) == null) {
            return answer(2, "登录已失效,请重新登录", null);
        }
        if ("1".equals(account(p.get("token")).certification)) {
            return answer(3, "未成年不能支付", null);
        }
        int money;
        try {
            money = Integer.parseInt(p.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0 || empty(p.get("payChannel"))) {
            return answer(1, "订单参数错误", null);
        }
        String orderId = "GT" + p.get("game") + "-" + orderSeq.incrementAndGet();
        String yuan = String.valueOf(money / 100F);
        orders.put(orderId, yuan);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        if ("zfb".equals(p.get("payChannel"))) {
            data.addProperty("payInfo", "out_trade_no=" + orderId + "&total_amount=" + yuan + "&subject=" + p.get("goodsName"));
        } else {
            data.addProperty("payInfo", "orderId=" + orderId + "&amount=" + money + "&channel=" + p.get("payChannelType"));
        }
        return answer(0, "ok", data);
    }

    /** The scan-code page of an order (HTML). */
    static String scancode(Map<String, String> p) {
        String yuan = orders.get(String.valueOf(p.get("orderId")));
        if (yuan == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        return "<html><body><p>订单 " + p.get("orderId") + "</p><p>金额 ¥" + yuan
                + "</p><p>请用手机扫码支付（未支付）</p></body></html>";
    }

    /** Binds a trial account to a user name and password. */
    static String bind(Map<String, String> p) {
        String name = p.get("name");
        if (account(p.get("token")) == null) {
            return answer(2, "登录已失效,请重新登录", null);
        }
        if (empty(name) || p.get("pwd") == null || !p.get("pwd").matches("[A-Za-z0-9]{6,16}")) {
            return answer(1, "用户名或密码格式不正确", null);
        }
        Account account = account(p.get("token"));
        for (Account other : accounts.values()) {
            if (other != account && name.equals(other.name)) {
                return answer(4, "用户名已存在", null);
            }
        }
        account.name = name;
        JsonObject data = new JsonObject();
        data.addProperty("trial", "0");
        data.addProperty("flag", "1");
        return answer(0, "绑定成功", data);
    }

    /** Real-name verification: the ID card's birth date decides minor ("1") or adult ("2"). */
    static String auth(Map<String, String> p) {
        String idcard = p.get("idcard");
        if (account(p.get("token")) == null) {
            return answer(2, "登录已失效,请重新登录", null);
        }
        if (empty(p.get("name")) || idcard == null || !idcard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
            return answer(1, "姓名或身份证号不正确", null);
        }
        String birth = idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        int adultDay = adult.get(Calendar.YEAR) * 10000 + (adult.get(Calendar.MONTH) + 1) * 100 + adult.get(Calendar.DAY_OF_MONTH);
        String certification = Integer.parseInt(birth) > adultDay ? "1" : "2";
        account(p.get("token")).certification = certification;
        JsonObject data = new JsonObject();
        data.addProperty("identify", certification);
        return answer(0, "认证成功", data);
    }
}
