// The SG SDK's web pages on the stand-in server (see StandInServer), at the paths of
// utils/SGHwConfig under the config's SgCenterUrl and SgAdvUrl: the user centre (for a token that the
// account server gave out), the recharge page (points packs, bought through Google Play), the terms
// page, the app's announcement, the advertisement template, and
// the server's advertisement for the app (ad/get, signed like the account paths). The pages call the
// SDK's JS bridge "eg_user".
package standin;

import org.json.JSONObject;

import java.util.Map;

public final class SgWebRoutes {
    /** The user centre page (CENTER_HOST_USER_CENTER_URL). */
    public static final String CENTER = "/user";
    /** The app's announcement (AnnounceActivity: channel code and app id of the config). */
    public static final String NOTICE = "/ad_html/notice/android-sgoverseas-10001.html";

    /** The recharge page (CENTER_HOST_H5_PAY_URL). */
    public static final String RECHARGE = "/recharge/index";

    static void register(StandInServer s) {
        s.route(CENTER, r -> {
            SgAccountRoutes.Account a = user(r);
            if (a == null) {
                return expired();
            }
            return StandInServer.Response.html(page("User Center",
                    "<p id=\"uid\">" + a.uid + "</p><p>" + (a.email != null ? a.email : "Guest") + "</p>"
                    + "<button onclick=\"eg_user.toCopy(document.getElementById('uid').innerText)\">Copy ID</button>"
                    + "<button onclick=\"eg_user.doShareLinkToApps('', 'Come and play', location.href, '')\">Share</button>"
                    + "<button onclick=\"eg_user.logout()\">Log out</button>"
                    + "<button onclick=\"eg_user.cancel()\">Close</button>"));
        });
        s.route(RECHARGE, r -> {
            SgAccountRoutes.Account a = user(r);
            if (a == null) {
                return expired();
            }
            StringBuilder packs = new StringBuilder("<p>Points: " + SgPayRoutes.pointsOf(a.uid) + "</p>");
            SgPayRoutes.PACKS.forEach((id, points) -> packs.append("<button onclick=\"eg_user.doGooglePay('").append(id)
                    .append("', '").append(points).append(" points', '', '', 'recharge-' + Date.now(), 'onRecharged')\">")
                    .append(points).append(" points: $").append(SgPayRoutes.GOODS.get(id)).append("</button>"));
            return StandInServer.Response.html(page("Recharge", packs
                    + "<button onclick=\"eg_user.cancel()\">Close</button>"
                    + "<script>function onRecharged(code) { eg_user.SuccessRecharge(parseInt(code)); }</script>"));
        });
        s.route("/html", r -> StandInServer.Response.html(page("Terms of Service",
                "<p>Terms of service (" + r.param("lang") + ").</p>")));
        s.route(NOTICE, r -> StandInServer.Response.html(page("Announcement",
                "<p>Server maintenance is over.</p><button onclick=\"eg_user.close('notice')\">OK</button>")));
        s.route("/template/ad_pic.html", r -> StandInServer.Response.html(page("Advertisement",
                "<div id=\"ad\"></div><button onclick=\"eg_user.close('adv')\">Close</button>"
                + "<script>function AndroidData(d) { var ad = JSON.parse(d); document.getElementById('ad').innerText = ad.title;"
                + " eg_user.noMoreShow(ad.id, false); }</script>")));
        // the app's advertisement, for a signed request of an app the server knows
        s.route("/sg/uout/ad/get", r -> {
            Map<String, String> p = r.params();
            if (!SgAccountRoutes.sign(p).equals(p.get("sign"))) {
                return StandInServer.Response.json(new JSONObject().put("code", -3).put("reason", "bad sign").toString());
            }
            if (!"10001".equals(p.get("app_id"))) {
                return StandInServer.Response.json(new JSONObject().put("code", 1001).put("reason", "no ad").toString());
            }
            JSONObject ad = new JSONObject().put("id", "adv-1").put("title", "Double rewards this weekend")
                    .put("link", StandInServer.BASE_URL + CENTER);
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("result", ad.toString()).toString());
        });
    }

    /** The account of the page's token and uid, if they match. */
    private static SgAccountRoutes.Account user(StandInServer.Request r) {
        SgAccountRoutes.Account a = SgAccountRoutes.TOKENS.get(String.valueOf(r.param("token")));
        return a != null && String.valueOf(a.uid).equals(r.param("uid")) ? a : null;
    }

    private static StandInServer.Response expired() {
        return new StandInServer.Response(401, "text/html; charset=utf-8",
                page("Login expired", "<p>Please log in again.</p><button onclick=\"eg_user.cancel()\">Close</button>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
