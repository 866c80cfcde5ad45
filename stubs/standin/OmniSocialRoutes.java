// The Omni SDK server's third-party account paths on the stand-in server (see StandInServer):
// login with a Facebook (app_type 3) or Google (app_type 4) account, which makes an SDK account on
// first use, and binding such an account to an SDK account (a guest's). Accounts and tokens are
// OmniAccountRoutes', so the user info, logout and order paths accept the tokens issued here.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OmniSocialRoutes {
    /** The third-party account types of the shipped config, with the bind keys of each. */
    private static final Map<String, String[]> BIND_KEYS = Map.of(
            "3", new String[]{"facebook_id", "auth_token"},
            "4", new String[]{"google_user_id", "id_token"});

    /** "type:third-party uid" to SDK uid. */
    private static final Map<String, Long> LINKED = new ConcurrentHashMap<>();

    private OmniSocialRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/uchannel/auth/login", r -> {
            String type = r.param("app_type");
            String uid = r.param("uid");
            String token = r.param("auth_token");
            if (!BIND_KEYS.containsKey(type)) {
                return answer(1, "unknown app_type", null);
            }
            if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
                return answer(1, "uid and auth_token are needed", null);
            }
            Long sdkUid;
            boolean isNew;
            synchronized (LINKED) {
                sdkUid = LINKED.get(type + ":" + uid);
                isNew = sdkUid == null;
                if (isNew) {
                    sdkUid = OmniAccountRoutes.newAccount();
                    LINKED.put(type + ":" + uid, sdkUid);
                }
            }
            String name = r.param("name");
            OmniAccountRoutes.name(sdkUid, name);
            JSONObject userInfo = new JSONObject().put("uid", sdkUid).put("cpUid", sdkUid)
                    .put("showName", name == null || name.isEmpty() ? String.valueOf(sdkUid) : name);
            return answer(0, "ok", new JSONObject().put("access_token", OmniAccountRoutes.signIn(sdkUid, isNew))
                    .put("userinfo", userInfo));
        });
        for (Map.Entry<String, String[]> type : BIND_KEYS.entrySet()) {
            s.route("/uchannel/relate/bind/" + OmniRoutes.APP_ID + "/" + type.getKey() + "/" + OmniRoutes.PLAN_ID, r -> {
                long sdkUid = parseUid(r.param("uid"));
                String uid = r.param(type.getValue()[0]);
                String token = r.param(type.getValue()[1]);
                if (!OmniAccountRoutes.exists(sdkUid)) {
                    return answer(1003, "no such account", null);
                }
                if (!type.getKey().equals(r.param("auth_type")) || uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
                    return answer(1, type.getValue()[0] + " and " + type.getValue()[1] + " are needed", null);
                }
                synchronized (LINKED) {
                    if (LINKED.containsKey(type.getKey() + ":" + uid)) {
                        return answer(3005, "this account is linked to another user", null);
                    }
                    for (Map.Entry<String, Long> link : LINKED.entrySet()) {
                        if (link.getValue() == sdkUid && link.getKey().startsWith(type.getKey() + ":")) {
                            return answer(3004, "account already bound", null);
                        }
                    }
                    LINKED.put(type.getKey() + ":" + uid, sdkUid);
                }
                return answer(0, "ok", null);
            });
        }
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static StandInServer.Response answer(int code, String reason, JSONObject result) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("reason", reason);
        if (result != null) {
            body.put("result", result);
        }
        return StandInServer.Response.json(body.toString());
    }
}
