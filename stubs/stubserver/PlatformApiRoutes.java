package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's answers to the platform API the SDK calls (ApiService, Api/*.do), in the
 * envelope {"status": 200, "code": 0, "msg": "...", "data": {...}} (code 0 accepted, another code an
 * error whose msg the SDK shows; 6 is "account abnormal", 26 "not logged in", 33 "this gift is
 * gone"). Accounts, codes, sessions, role data and orders are kept in memory. An order of a pay
 * channel stays unpaid; a black-bean payment is taken from the balance only when the balance covers
 * it. Init offers an update when the game's version is below the latest one a test set for its
 * appId. Tests may read the codes sent and the role data, and set the gifts, notices, activity ads,
 * black-bean products, service messages and latest game versions.
 */
public final class PlatformApiRoutes {

    static final class Account {
        String userId;
        String userName;
        String passwordMd5;
        String phone = "";
        String nickName = "";
        String realName = "";
        String idCard = "";
        String session;
        boolean abnormal;
        double blackBean;
        double ingots;
        double liveDiamond;
        long platVipTime;
    }

    static final class Gift {
        String id;
        String name;
        String content;
        String timeText;
        int total;
        final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    }

    /** An order: status "unpaid" or "paid"; money in fen. */
    public static final class Order {
        public String orderId;
        public String cpOrderId;
        public String userId;
        public int money;
        public String payChannel;
        public String productId;
        public boolean payInside;
        public volatile String status = "unpaid";
    }

    /** Result codes the SDK's screens act on. */
    static final int NOT_LOGGED_IN = 26;
    static final int GIFT_GONE = 33;
    static final int ACCOUNT_ABNORMAL = 6;

    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final Map<String, List<Map<String, String>>> roleData = new ConcurrentHashMap<String, List<Map<String, String>>>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /** Latest game version per appId: {version, downloadUrl, forced}. */
    private static final Map<String, String[]> latestVersions = new ConcurrentHashMap<String, String[]>();
    private static final List<Gift> gifts = new CopyOnWriteArrayList<Gift>();
    /** Service-centre messages per user id; the count of those read (the service page shown). */
    private static final Map<String, List<String>> serviceMessages = new ConcurrentHashMap<String, List<String>>();
    private static final Map<String, Integer> serviceRead = new ConcurrentHashMap<String, Integer>();
    private static final AtomicInteger seq = new AtomicInteger(10000);
    private static final Random random = new Random();

    private static volatile JsonArray notices = new JsonArray();
    private static volatile JsonArray activities = new JsonArray();
    private static volatile JsonArray products = new JsonArray();
    private static String baseUrl;

    static {
        addGift("g1", "新手礼包", "金币x1000, 体力x50", "2030-12-31", 100);
        addProduct("p6", 6, 6);
        addProduct("p30", 30, 33);
        addNotice("n1", "开服公告", "<p>欢迎来到游戏</p>");
    }

    private PlatformApiRoutes() {
    }

    static void register(StubServer server) {
        baseUrl = server.baseUrl();
        server.route("/Api/SDKInit.do", PlatformApiRoutes::init);
        server.route("/Api/FastRegister.do", PlatformApiRoutes::fastRegister);
        server.route("/Api/SendMsg.do", PlatformApiRoutes::sendMsg);
        server.route("/Api/Register.do", PlatformApiRoutes::register);
        server.route("/Api/SDKLogin.do", PlatformApiRoutes::login);
        server.route("/Api/SDKLogout.do", PlatformApiRoutes::logout);
        server.route("/Api/BindMobile.do", PlatformApiRoutes::bindMobile);
        server.route("/Api/UntieThePhone.do", PlatformApiRoutes::untiePhone);
        server.route("/Api/UpdatePwd.do", PlatformApiRoutes::updatePwd);
        server.route("/Api/VerifyOldPass.do", PlatformApiRoutes::verifyOldPass);
        server.route("/Api/UpdateInfo.do", PlatformApiRoutes::updateInfo);
        server.route("/Api/RealNameAuth.do", PlatformApiRoutes::realNameAuth);
        server.route("/Api/GetUserInfo.do", PlatformApiRoutes::getUserInfo);
        server.route("/Api/SyncData.do", PlatformApiRoutes::syncData);
        server.route("/Api/GameGiftListNew.do", PlatformApiRoutes::giftList);
        server.route("/Api/AttainGiftKey.do", PlatformApiRoutes::attainGift);
        server.route("/Api/SDKNotice.do", p -> ok(data("notices", notices)));
        server.route("/Api/SdkStartActivity.do", p -> ok(data("items", activities)));
        server.route("/Api/GetBlackBeanList.do", p -> ok(data("products", products)));
        server.route("/Api/PayOrder.do", PlatformApiRoutes::payOrder);
        server.route("/Api/DownloadGame.do", PlatformApiRoutes::downloadGame);
        server.route("/pay/h5", PlatformApiRoutes::payPage);
        server.route("/h5/service", PlatformApiRoutes::service);
        for (String name : new String[]{"site", "activity", "info", "member", "more", "questions", "serviceTitle", "agreement"}) {
            server.route("/h5/" + name, p -> page(name, name));
        }
    }

    // ==================== test hooks ====================

    /** Test hook: the server flags this account as abnormal, so its login is refused with code 6. */
    public static void setAbnormal(String userId) {
        accounts.get(userId).abnormal = true;
    }

    /** The last code sent to this phone, or null. */
    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The role data synced for this user id (each: actionType, zoneId, roleId, roleName, roleLevel, gameCoin ...). */
    public static List<Map<String, String>> roleData(String userId) {
        List<Map<String, String>> list = roleData.get(userId);
        return list == null ? Collections.<Map<String, String>>emptyList() : list;
    }

    public static Order order(String orderId) {
        return orders.get(orderId);
    }


    public static void setBlackBean(String userId, double beans) {
        accounts.get(userId).blackBean = beans;
    }

    public static void addGift(String id, String name, String content, String endDate, int total) {
        Gift gift = new Gift();
        gift.id = id;
        gift.name = name;
        gift.content = content;
        gift.timeText = endDate;
        gift.total = total;
        gifts.add(gift);
    }

    public static void addNotice(String noticeId, String title, String html) {
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", noticeId);
        notice.addProperty("title", title);
        notice.addProperty("info", html);
        notices.add(notice);
    }

    /** type: 0 shown until recorded, 1 once, 2 once a day; pageUrl is opened on a click. */
    public static void addActivity(String id, int type, String imageUrl, String pageUrl) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("isValid", true);
        item.addProperty("startUpImgUrl", imageUrl);
        item.addProperty("title", pageUrl);
        activities.add(item);
    }

    /** A message from the service centre to this user, unread until the service page is shown. */
    public static void addServiceMessage(String userId, String text) {
        serviceMessages.putIfAbsent(userId, new CopyOnWriteArrayList<String>());
        serviceMessages.get(userId).add(text);
    }

    /** Test hook: the latest version of this game; an init from a lower version is offered it. */
    public static void setLatestVersion(String appId, String version, String downloadUrl, boolean forced) {
        latestVersions.put(appId, new String[]{version, downloadUrl, String.valueOf(forced)});
    }

    public static void addProduct(String id, double priceYuan, int totalBlackBean) {
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        product.addProperty("price", priceYuan);
        product.addProperty("totalBlackBean", totalBlackBean);
        products.add(product);
    }


    /** The account whose live session this is (the payTime of its login answer), or null. */
    static Account bySession(String session) {
        if (!empty(session)) {
            for (Account account : accounts.values()) {
                if (session.equals(account.session)) {
                    return account;
                }
            }
        }
        return null;
    }

    // ==================== envelope ====================

    static String ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", 200);
        json.addProperty("code", 0);
        json.addProperty("msg", "ok");
        json.add("data", data);
        return json.toString();
    }

    static String fail(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", 200);
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json.toString();
    }

    private static JsonObject data(String key, JsonArray array) {
        JsonObject data = new JsonObject();
        data.add(key, array);
        return data;
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Compares dotted versions part by part as numbers; a missing version is the lowest. */
    private static int compareVersions(String a, String b) {
        String[] x = empty(a) ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        // Shorter versions are padded with zero parts, so "1.2" equals "1.2.0". Parts compare as
        // numbers, so "1.2" is below "1.10" because 2 < 10.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ==================== accounts ====================

    private static Account findByName(String name) {
        for (Account account : accounts.values()) {
            if (name.equals(account.userId) || name.equals(account.userName) || name.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static Account loggedIn(Map<String, String> p) {
        Account account = empty(p.get("userId")) ? null : accounts.get(p.get("userId"));
        // Any request whose userId names an account holding a session counts as logged in; the
        // session value itself is not compared.
        return account != null && account.session != null ? account : null;
    }

    private static Account create(String passwordMd5, String phone) {
        Account account = new Account();
        account.userId = String.valueOf(seq.incrementAndGet());
        account.userName = "vv" + account.userId;
        account.passwordMd5 = passwordMd5;
        account.phone = phone;
        accounts.put(account.userId, account);
        return account;
    }

    /** quantity: 1 not certified yet, 2 certified minor, 0 certified adult. */
    static int certState(Account account) {
        if (empty(account.idCard)) {
            return 1;
        }
        // Digits 6 to 13 of the card are read as a yyyyMMdd birth day and compared as one number
        // with the day exactly 18 years back. A later birth day means minor, so someone who turns
        // 18 today counts as adult.
        String birth = account.idCard.substring(6, 14);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        int adultDay = adult.get(Calendar.YEAR) * 10000 + (adult.get(Calendar.MONTH) + 1) * 100 + adult.get(Calendar.DAY_OF_MONTH);
        return Integer.parseInt(birth) > adultDay ? 2 : 0;
    }

    /** A new session: orderId user id, productName user name, payTime session, payChannel bound phone. */
    private static String session(Account account) {
        account.session = Long.toHexString(random.nextLong());
        JsonObject data = new JsonObject();
        data.addProperty("orderId", account.userId);
        data.addProperty("productName", account.userName);
        data.addProperty("payTime", account.session);
        data.addProperty("payChannel", account.phone);
        data.addProperty("quantity", certState(account));
        return ok(data);
    }

    private static boolean codeMatches(String phone, String code) {
        return !empty(phone) && !empty(code) && code.equals(codes.get(phone));
    }

    // ==================== routes ====================

    static String init(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("baseUrl", baseUrl + "h5/site");
        data.addProperty("activityUrl", baseUrl + "h5/activity");
        data.addProperty("infoPageUrl", baseUrl + "h5/info");
        data.addProperty("memberPageUrl", baseUrl + "h5/member");
        data.addProperty("moreUrl", baseUrl + "h5/more");
        data.addProperty("questionsUrl", baseUrl + "h5/questions");
        data.addProperty("serviceEndpoint", baseUrl + "h5/service");
        data.addProperty("serviceTitleUrl", baseUrl + "h5/serviceTitle");
        data.addProperty("userAgreement", baseUrl + "h5/agreement");
        data.addProperty("currencyName", "黑豆");
        data.addProperty("oneKeyRegister", true);
        data.addProperty("phoneRegister", true);
        data.addProperty("vCoin", true);
        data.addProperty("realNameTipEveryLogin", false);
        String[] latest = empty(p.get("appId")) ? null : latestVersions.get(p.get("appId"));
        // An update is offered only when a test set a latest version for this appId and the sent
        // gameVersion is lower. When no gameVersion is sent, any set version above all zeros
        // counts as higher.
        if (latest != null && compareVersions(p.get("gameVersion"), latest[0]) < 0) {
            JsonObject update = new JsonObject();
            update.addProperty("downloadUrl", latest[1]);
            update.addProperty("forced", Boolean.parseBoolean(latest[2]));
            data.add("update", update);
        }
        return ok(data);
    }

    /** The H5 pay page of channel 11: the order's amount and state; an unknown order is not found. */
    static String payPage(Map<String, String> p) {
        Order order = empty(p.get("orderId")) ? null : orders.get(p.get("orderId"));
        if (order == null) {
            return null;
        }
        return page("微信支付", "订单 " + order.orderId + " 金额 ¥" + String.format("%.2f", order.money / 100.0)
                + ("paid".equals(order.status) ? " 已支付" : " 未支付"));
    }

    static String fastRegister(Map<String, String> p) {
        if (empty(p.get("password"))) {
            return fail(400, "密码不能为空");
        }
        return session(create(p.get("password"), ""));
    }

    static String sendMsg(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(400, "手机号格式不正确");
        }
        Account owner = findByName(phone);
        if ("2".equals(p.get("smsType")) && owner == null) {
            return fail(404, "该手机号未注册");
        }
        if ("5".equals(p.get("smsType")) && owner != null) {
            return fail(409, "该手机号已被绑定");
        }
        // A fresh code from 100000 to 999999 replaces any earlier code for this phone. It stays
        // valid until a register, bind, untie or code-based reset consumes it.
        codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return ok(new JsonObject());
    }

    static String register(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        if (!codeMatches(phone, p.get("msgCode"))) {
            return fail(403, "验证码错误");
        }
        if (findByName(phone) != null) {
            return fail(409, "该手机号已注册");
        }
        if (empty(p.get("password"))) {
            return fail(400, "密码不能为空");
        }
        codes.remove(phone);
        return session(create(p.get("password"), phone));
    }

    static String login(Map<String, String> p) {
        if ("trusteeship".equals(p.get("user_from"))) {
            // A trusteeship login needs only an existing userId and some recipientId; no password
            // is checked.
            Account trustee = empty(p.get("userId")) ? null : accounts.get(p.get("userId"));
            if (trustee == null || empty(p.get("recipientId"))) {
                return fail(403, "托管信息无效");
            }
            return session(trustee);
        }
        Account account = empty(p.get("phoneNumber")) ? null : findByName(p.get("phoneNumber"));
        if (account == null) {
            return fail(404, "账号不存在");
        }
        if (!account.passwordMd5.equals(p.get("password"))) {
            return fail(401, "账号或密码错误");
        }
        if (account.abnormal) {
            return fail(ACCOUNT_ABNORMAL, "账号存在异常,请前往VV客户端验证");
        }
        return session(account);
    }

    static String logout(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "用户未登录");
        }
        account.session = null;
        return ok(new JsonObject());
    }

    static String bindMobile(Map<String, String> p) {
        Account account = loggedIn(p);
        String phone = p.get("phoneNumber");
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        if (!codeMatches(phone, p.get("msgCode"))) {
            return fail(403, "验证码错误");
        }
        if (findByName(phone) != null) {
            return fail(409, "该手机号已被绑定");
        }
        codes.remove(phone);
        account.phone = phone;
        return ok(new JsonObject());
    }

    static String untiePhone(Map<String, String> p) {
        Account account = loggedIn(p);
        String phone = p.get("phoneNumber");
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        if (empty(phone) || !phone.equals(account.phone)) {
            return fail(400, "该手机号不是绑定的手机号");
        }
        if (!codeMatches(phone, p.get("msgCode"))) {
            return fail(403, "验证码错误");
        }
        codes.remove(phone);
        account.phone = "";
        return ok(new JsonObject());
    }

    static String updatePwd(Map<String, String> p) {
        Account account;
        if (!empty(p.get("oldPwd"))) {
            account = loggedIn(p);
            if (account == null) {
                return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
            }
            if (!account.passwordMd5.equals(p.get("oldPwd"))) {
                return fail(401, "原密码错误");
            }
        } else {
            String phone = p.get("phoneNumber");
            if (!codeMatches(phone, p.get("msgCode"))) {
                return fail(403, "验证码错误");
            }
            account = findByName(phone);
            if (account == null) {
                return fail(404, "该手机号未注册");
            }
            codes.remove(phone);
        }
        if (empty(p.get("password"))) {
            return fail(400, "密码不能为空");
        }
        account.passwordMd5 = p.get("password");
        return ok(new JsonObject());
    }

    static String verifyOldPass(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        return account.passwordMd5.equals(p.get("oldPwd")) ? ok(new JsonObject()) : fail(401, "原密码错误");
    }

    static String updateInfo(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        String nickName = p.get("nickName");
        if (empty(nickName) || nickName.length() > 12) {
            return fail(400, "昵称不合法");
        }
        account.nickName = nickName;
        return ok(new JsonObject());
    }

    static String realNameAuth(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        String idCard = p.get("idCard");
        if (empty(p.get("realName")) || idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return fail(400, "姓名或身份证号不正确");
        }
        account.realName = p.get("realName");
        account.idCard = idCard;
        JsonObject data = new JsonObject();
        data.addProperty("quantity", certState(account));
        return ok(data);
    }

    static String getUserInfo(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        JsonObject data = new JsonObject();
        String[][] fields = {{"nickName", account.nickName}, {"ingots", String.valueOf(account.ingots)},
                {"blackBean", String.valueOf(account.blackBean)}, {"platVipTime", String.valueOf(account.platVipTime)},
                {"liveDiamond", String.valueOf(account.liveDiamond)}, {"idCard", account.idCard}};
        for (String[] field : fields) {
            // Only the fields whose keys the request carries are answered, and asking for idCard
            // also brings realName.
            if (p.containsKey(field[0])) {
                data.addProperty(field[0], field[1]);
            }
        }
        if (p.containsKey("idCard")) {
            data.addProperty("realName", account.realName);
        }
        return ok(data);
    }

    static String syncData(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        if (empty(p.get("actionType")) || empty(p.get("roleId"))) {
            return fail(400, "角色信息不完整");
        }
        List<Map<String, String>> list = roleData.get(account.userId);
        if (list == null) {
            roleData.putIfAbsent(account.userId, new CopyOnWriteArrayList<Map<String, String>>());
            list = roleData.get(account.userId);
        }
        // The whole request map is stored as the role record, including userId and any other
        // parameters sent.
        list.add(p);
        return ok(new JsonObject());
    }

    static String giftList(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        JsonArray array = new JsonArray();
        for (Gift gift : gifts) {
            String code = gift.codes.get(account.userId);
            JsonObject json = new JsonObject();
            json.addProperty("id", gift.id);
            json.addProperty("name", gift.name);
            json.addProperty("image", gift.content);
            json.addProperty("mode", code == null ? 1 : 2);
            json.addProperty("timeText", gift.timeText);
            // This gives the share still left: with 3 of 100 codes taken, the value is 97.0.
            json.addProperty("usedPercent", 100.0 * (gift.total - gift.codes.size()) / gift.total);
            json.addProperty("codes", code == null ? "" : code);
            json.addProperty("displayText", "");
            json.addProperty("enabled", false);
            array.add(json);
        }
        return ok(data("gifts", array));
    }

    static String attainGift(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        for (Gift gift : gifts) {
            if (gift.id.equals(p.get("giftId"))) {
                if (gift.codes.containsKey(account.userId)) {
                    return fail(409, "已领取过该礼包");
                }
                if (gift.codes.size() >= gift.total) {
                    return fail(GIFT_GONE, "礼包已领完");
                }
                String code = gift.id.toUpperCase() + Integer.toHexString(random.nextInt()).toUpperCase();
                gift.codes.put(account.userId, code);
                JsonObject data = new JsonObject();
                data.addProperty("codes", code);
                return ok(data);
            }
        }
        return fail(404, "礼包不存在");
    }

    /**
     * The service centre: the page (loaded with platformId, gameId, userId) shows the user's
     * messages and marks them read; the poll (gameId, userId) answers how many are unread.
     */
    static String service(Map<String, String> p) {
        String userId = p.get("userId");
        List<String> messages = empty(userId) || !serviceMessages.containsKey(userId)
                ? Collections.<String>emptyList() : serviceMessages.get(userId);
        // A platformId marks the page load, which records every current message as read. Without
        // it, the request is a poll. For example, 3 messages and a page load give read 3, and one
        // more message then polls as unread 1.
        if (p.containsKey("platformId")) {
            serviceRead.put(String.valueOf(userId), messages.size());
            return page("service", "客服 " + userId + ": " + String.join(" / ", messages));
        }
        if (empty(userId)) {
            return fail(400, "用户信息不完整");
        }
        Integer read = serviceRead.get(userId);
        JsonObject data = new JsonObject();
        data.addProperty("unread", messages.size() - (read == null ? 0 : read));
        return ok(data);
    }

    /** The game's installer: a small file named after the game it is asked for. */
    static String downloadGame(Map<String, String> p) {
        if (empty(p.get("gameId"))) {
            throw new IllegalArgumentException("gameId missing");
        }
        return "VV-APK-" + p.get("gameId");
    }

    static String payOrder(Map<String, String> p) {
        Account account = loggedIn(p);
        if (account == null) {
            return fail(NOT_LOGGED_IN, "登录已失效,请重新登录");
        }
        int money;
        try {
            money = Integer.parseInt(p.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        String channel = p.get("payChannel");
        if (money <= 0 || empty(channel)) {
            return fail(400, "订单参数错误");
        }
        Order order = new Order();
        order.orderId = "VV" + seq.incrementAndGet();
        order.cpOrderId = p.get("cpOrderId");
        order.userId = account.userId;
        order.money = money;
        order.payChannel = channel;
        order.productId = p.get("productId");
        order.payInside = "1".equals(p.get("payInside"));
        JsonObject extras = new JsonObject();
        if ("0".equals(channel)) {
            // The balance is held in beans and money in fen. With 6 beans, an order of 600 passes
            // and leaves 0 beans, while 601 is refused before the order is stored.
            if (account.blackBean * 100 < money) {
                return fail(402, "余额不足");
            }
            account.blackBean -= money / 100.0;
            order.status = "paid";
        } else if ("2".equals(channel)) {
            extras.addProperty("orderString", "out_trade_no=" + order.orderId + "&total_amount=" + (money / 100.0) + "&subject=" + p.get("productName"));
        } else if ("1".equals(channel)) {
            extras.addProperty("token_id", "wft" + order.orderId);
        } else if ("11".equals(channel)) {
            extras.addProperty("payInfo", baseUrl + "pay/h5?orderId=" + order.orderId);
        } else {
            // An unknown channel is refused before anything is stored, so no order id is used up
            // in the orders map.
            return fail(400, "不支持的支付方式");
        }
        orders.put(order.orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.add("extras", extras);
        return ok(data);
    }
}
