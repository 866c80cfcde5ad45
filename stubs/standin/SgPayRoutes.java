// The SG overseas SDK's pay server on the stand-in server (see StandInServer): goods prices, SG
// orders, the account's points (balance, point pay, and points packs bought through Google Play),
// the Google Play purchase notify and the pay-time register/bind of a guest. Orders and balances are kept in memory; requests are signed
// as in SgAccountRoutes, and users are the tokens it issued. Codes as StateCodeUtil: -4 unknown
// token, 2000 wrong order type, 2002 no such order, 2003 order not payable, 2004 bad receipt,
// 2009 no such goods, 2010 too few points.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class SgPayRoutes {
    /** Order types of KeyConfig: SG points, and Google Play (its login type), release and test. */
    static final String POINTS = "12";
    static final String POINTS_TEST = "29";
    static final String GOOGLE = "4";
    static final String GOOGLE_TEST = "25";
    /** The pay channel path of the shipped config: app id / channel code / (type). */
    static final String APP_PATH = "10001/sgoverseas/";
    /** Every account is granted this many points when the server first sees it. */
    static final int WELCOME_POINTS = 1000;
    /** The goods the app sells and their price (a point is a hundredth of it). */
    static final Map<String, Double> GOODS = new ConcurrentHashMap<>(Map.of(
            "gold_60", 0.99, "gold_300", 4.99, "gold_980", 14.99, "gold_6480", 99.99,
            "points_1000", 9.99, "points_10000", 99.99));
    /** The points packs of the recharge page (SgWebRoutes), bought through Google Play, and their points. */
    static final Map<String, Integer> PACKS = Map.of("points_1000", 1000, "points_10000", 10000);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static final class Order {
        final String tradeNo;
        final long uid;
        final String goods;
        final String type;
        boolean paid;

        Order(String tradeNo, long uid, String goods, String type) {
            this.tradeNo = tradeNo;
            this.uid = uid;
            this.goods = goods;
            this.type = type;
        }
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<Long, Integer> POINTS_OF = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    private SgPayRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/sg/pout/info/good/price", r -> SgAccountRoutes.signed(r, p -> {
            Double price = GOODS.get(String.valueOf(p.get("good_id")));
            return price == null ? SgAccountRoutes.answer(2009, "no such goods") : SgAccountRoutes.ok(String.valueOf(price));
        }));
        s.route("/sg/pout/info/sg_pay/pre_data", r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = user(p.get("auth_token"), p.get("uid"));
            if (a == null) {
                return SgAccountRoutes.answer(-4, "unknown token");
            }
            Double price = GOODS.get(String.valueOf(p.get("good_id")));
            if (price == null) {
                return SgAccountRoutes.answer(2009, "no such goods");
            }
            JSONObject result = new JSONObject().put("sgPoint", String.valueOf(points(a.uid))).put("price", String.valueOf(price));
            return new JSONObject().put("code", 0).put("result", result).toString();
        }));
        s.route("/sg/pchannel/order/create", r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = user(p.get("access_token"), p.get("uid"));
            if (a == null) {
                return SgAccountRoutes.answer(-4, "unknown token");
            }
            String type = String.valueOf(p.get("order_type"));
            if (!type.equals(POINTS) && !type.equals(POINTS_TEST) && !type.equals(GOOGLE) && !type.equals(GOOGLE_TEST)) {
                return SgAccountRoutes.answer(2000, "wrong order type");
            }
            if (!GOODS.containsKey(String.valueOf(p.get("goods_id")))) {
                return SgAccountRoutes.answer(2009, "no such goods");
            }
            Order order = new Order("SG" + (100000 + NEXT_ORDER.getAndIncrement()), a.uid, p.get("goods_id"), type);
            ORDERS.put(order.tradeNo, order);
            JSONObject info = new JSONObject().put("code", "0").put("msg", "ok")
                    .put("tradeNo", order.tradeNo).put("channelUid", String.valueOf(a.uid));
            return new JSONObject().put("code", 0).put("result", new JSONObject().put("orderInfo", info)).toString();
        }));
        s.route("/sg/pout/p_order/purchase_order/sg_pay", r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = user(p.get("auth_token"), p.get("uid"));
            if (a == null) {
                return SgAccountRoutes.answer(-4, "unknown token");
            }
            Order order = ORDERS.get(String.valueOf(p.get("order_id")));
            if (order == null || order.uid != a.uid) {
                return SgAccountRoutes.answer(2002, "no such order");
            }
            synchronized (order) {
                if (order.paid || !(order.type.equals(POINTS) || order.type.equals(POINTS_TEST))) {
                    return SgAccountRoutes.answer(2003, "order not payable with points");
                }
                int cost = (int) Math.round(GOODS.get(order.goods) * 100);
                synchronized (POINTS_OF) {
                    int balance = points(a.uid);
                    if (balance < cost) {
                        return SgAccountRoutes.answer(2010, "too few points");
                    }
                    POINTS_OF.put(a.uid, balance - cost);
                }
                order.paid = true;
            }
            return SgAccountRoutes.ok(order.tradeNo);
        }));
        for (String type : new String[]{GOOGLE, GOOGLE_TEST}) {
            s.route("/sg/pchannel/order/channel_pay/" + APP_PATH + type,
                    r -> SgAccountRoutes.signed(r, p -> googleNotify(p, type)));
        }
        s.route("/sg/gameusersdk/user/regist_bind", r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = user(p.get("auth_token"), p.get("uid"));
            String email = p.get("username");
            if (a == null) {
                return SgAccountRoutes.answer(-4, "unknown token");
            }
            if (SgAccountRoutes.empty(email) || !EMAIL.matcher(email).matches()) {
                return SgAccountRoutes.answer(3003, "bad email");
            }
            synchronized (SgAccountRoutes.BY_EMAIL) {
                if (a.email != null) {
                    return SgAccountRoutes.answer(1003, "already bound");
                }
                if (SgAccountRoutes.BY_EMAIL.containsKey(email.toLowerCase())) {
                    return SgAccountRoutes.answer(1006, "already exists");
                }
                a.email = email;
                a.password = p.get("password");
                a.relateType = SgAccountRoutes.TYPE_SG;
                SgAccountRoutes.BY_EMAIL.put(email.toLowerCase(), a);
            }
            return SgAccountRoutes.ok("");
        }));
        s.route("/sg/gameusersdk/user/login", r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = SgAccountRoutes.BY_EMAIL.get(String.valueOf(p.get("login_name")).toLowerCase());
            if (a == null) {
                return SgAccountRoutes.answer(1001, "no such user");
            }
            if (!a.password.equals(p.get("password"))) {
                return SgAccountRoutes.answer(1002, "wrong password");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            SgAccountRoutes.TOKENS.put(token, a);
            JSONObject info = new JSONObject().put("uid", String.valueOf(a.uid)).put("cpUid", String.valueOf(a.cpUid))
                    .put("account", a.email).put("isRelated", true).put("token", token);
            return new JSONObject().put("code", 0).put("result", info).toString();
        }));
    }

    /**
     * A Google Play purchase the app hands on: its json names the SG order (obfuscatedProfileId)
     * and its buyer (obfuscatedAccountId); the order must be an unpaid Google order of that buyer
     * for the product bought.
     */
    private static String googleNotify(Map<String, String> p, String type) throws Exception {
        JSONObject purchase;
        try {
            purchase = new JSONObject(String.valueOf(p.get("signed_data")));
        } catch (Exception e) {
            return SgAccountRoutes.answer(2004, "bad receipt");
        }
        if (purchase.optString("purchaseToken").isEmpty()) {
            return SgAccountRoutes.answer(2004, "bad receipt");
        }
        Order order = ORDERS.get(purchase.optString("obfuscatedProfileId"));
        if (order == null || !String.valueOf(order.uid).equals(purchase.optString("obfuscatedAccountId"))) {
            return SgAccountRoutes.answer(2002, "no such order");
        }
        synchronized (order) {
            if (order.paid || !order.type.equals(type) || !order.goods.equals(purchase.optString("productId"))) {
                return SgAccountRoutes.answer(2003, "order not payable with this purchase");
            }
            order.paid = true;
        }
        if (PACKS.containsKey(order.goods)) {
            synchronized (POINTS_OF) {
                POINTS_OF.put(order.uid, points(order.uid) + PACKS.get(order.goods));
            }
        }
        return SgAccountRoutes.ok(order.tradeNo);
    }

    private static SgAccountRoutes.Account user(String token, String uid) {
        SgAccountRoutes.Account a = token == null ? null : SgAccountRoutes.TOKENS.get(token);
        return a != null && String.valueOf(a.uid).equals(uid) ? a : null;
    }

    private static int points(long uid) {
        return POINTS_OF.computeIfAbsent(uid, u -> WELCOME_POINTS);
    }

    /** The points an account has now. */
    public static int pointsOf(long uid) {
        return points(uid);
    }

    /** Whether the SG order with this trade number is paid. */
    public static boolean paid(String tradeNo) {
        Order order = ORDERS.get(tradeNo);
        return order != null && order.paid;
    }
}
