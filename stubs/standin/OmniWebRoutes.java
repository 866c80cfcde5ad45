// The Omni game's web and pay-notify paths on the stand-in server (see StandInServer): a page for
// the SDK's browser that calls its JS bridge, and the pay server's channel pay notify, which takes
// a purchase's proof once per order and refuses an incomplete one or an unknown app.
package standin;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class OmniWebRoutes {
    /** The page the browser opens. */
    public static final String PAGE = "/omni/web/page";
    /** The channel pay notify of the shipped config (app 1001, pay channel code 10, release mode 2). */
    public static final String PAY_NOTIFY = "/pchannel/order/channel_pay/1001/10/2/1";
    /** The apps the pay server knows (the config's SgAppId). */
    public static final Set<String> APPS = Collections.synchronizedSet(new HashSet<>(Collections.singleton("1001")));
    /** The orders whose payment the server has taken, with the purchase's signed data. */
    public static final Map<String, String> PAID = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(StandInServer s) {
        s.route(PAGE, r -> StandInServer.Response.html("<!DOCTYPE html><html><head><title>Omni help centre</title></head>"
                + "<body><h1>Omni help centre</h1>"
                + "<p id=\"device\"></p>"
                + "<button onclick=\"syAndroid.toCopy(document.getElementById('device').innerText)\">Copy</button>"
                + "<button onclick=\"syAndroid.closeWeb()\">Close</button>"
                + "<script>document.getElementById('device').innerText = JSON.parse(syAndroid.getDeviceInfo()).deviceId;</script>"
                + "</body></html>"));

        s.route(PAY_NOTIFY, r -> {
            Map<String, String> p = r.params();
            String appId = p.get("app_id");
            if (appId == null || !APPS.contains(appId)) {
                return StandInServer.Response.status(403, "unknown app " + appId);
            }
            String orderId = p.getOrDefault("order_id", "");
            String signedData = p.getOrDefault("signed_data", "");
            String signature = p.getOrDefault("google_signature", "");
            if (orderId.isEmpty() || signature.isEmpty() || !signedData.startsWith("{")) {
                return StandInServer.Response.status(400, "incomplete purchase proof");
            }
            new JSONObject(signedData);
            PAID.putIfAbsent(orderId, signedData);
            return StandInServer.Response.json("{\"code\":0,\"msg\":\"ok\",\"data\":{\"order_id\":"
                    + JSONObject.quote(orderId) + "}}");
        });
    }
}
