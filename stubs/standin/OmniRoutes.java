// Stand-in for the Omni SDK's own servers (channel parameters, orders, pay notification), which
// can't be had here. Every request must carry the app id of the shipped config and a valid sign
// (MD5 of its other non-empty fields sorted by name, "k=v&..."). Orders are kept in memory and
// need a user token that the account routes have issued; a pay notification must name a known
// order.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class OmniRoutes {
    static final String APP_ID = "1001";
    static final String CHANNEL_CODE = "10";
    static final String PLAN_ID = "1";

    /** User tokens issued by the account routes, token to uid. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Orders created, trade number to uid. */
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT_TRADE = new AtomicLong(1);

    private OmniRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/uchannel/get-channel-param/" + APP_ID + "/" + CHANNEL_CODE + "/" + PLAN_ID, request -> {
            String refused = refused(request.params());
            if (refused != null) {
                return result(1, refused, null);
            }
            return result(0, "ok", "{\"countryCode\":[\"+1\",\"+44\",\"+81\",\"+86\"]}");
        });
        server.route("/pchannel/order/create", request -> {
            Map<String, String> params = request.params();
            String refused = refused(params);
            if (refused != null) {
                return result(1, refused, null);
            }
            String uid = TOKENS.get(String.valueOf(params.get("access_token")));
            if (uid == null || !uid.equals(params.get("uid"))) {
                return result(2003, "unknown user token", null);
            }
            if (params.get("goods_id") == null || params.get("server_id") == null || params.get("role_id") == null) {
                return result(8011, "no such product", null);
            }
            String tradeNo = "T" + System.currentTimeMillis() + NEXT_TRADE.getAndIncrement();
            ORDERS.put(tradeNo, uid);
            return result(0, "ok", "{\"orderInfo\":{\"code\":\"0\",\"msg\":\"ok\",\"channelUid\":\"" + uid
                    + "\",\"tradeNo\":\"" + tradeNo + "\",\"channelTradeNo\":null,\"extInfo\":{\"goods_id\":\""
                    + params.get("goods_id") + "\"}}}");
        });
        server.route("/pchannel/order/channel_pay/" + APP_ID + "/" + CHANNEL_CODE + "/2/1", request -> {
            Map<String, String> params = request.params();
            String refused = refused(params);
            if (refused != null) {
                return result(1, refused, null);
            }
            String orderId = params.get("order_id");
            if (orderId == null || !ORDERS.containsKey(orderId)) {
                return result(2010, "unknown order", null);
            }
            PAID.add(orderId);
            return result(0, "ok", "{\"order_id\":\"" + orderId + "\"}");
        });
    }

    /** Why a request is refused (wrong app or sign), or null. */
    private static String refused(Map<String, String> params) {
        if (!APP_ID.equals(params.get("app_id"))) {
            return "unknown app";
        }
        String sign = params.get("sign");
        Map<String, String> signed = new TreeMap<>(params);
        signed.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(content.toString()).equals(sign) ? null : "bad sign";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Response result(int code, String msg, String data) {
        return StandInServer.Response.json("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}");
    }
}
