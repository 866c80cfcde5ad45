// The SG overseas SDK's third-party accounts on the stand-in server (see StandInServer): login with
// a platform's account (uchannel/auth/login, AuthService.transformUid) and binding one to the
// signed-in SG account (uchannel/relate/bind/<app>/<channel>/<type>), generic by platform: the
// login's app_type and the bind path's type are the platform's login type (KeyConfig), each
// platform's bind names its fields itself. A platform account is bound to at most one SG account;
// logging in with an unbound one creates its SG account. Tokens are SgAccountRoutes' own, so the
// pay and account paths know the user. Requests are signed as in SgAccountRoutes.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SgThirdRoutes {
    /** A platform's bind request fields: its user id (null: the token stands for the user), token, name. */
    static final class Platform {
        final String name;
        final String userField;
        final String tokenField;
        final String nameField;

        Platform(String name, String userField, String tokenField, String nameField) {
            this.name = name;
            this.userField = userField;
            this.tokenField = tokenField;
            this.nameField = nameField;
        }
    }

    /** The platforms by login type (release and test values of KeyConfig). */
    static final Map<Integer, Platform> PLATFORMS = new ConcurrentHashMap<>();

    static {
        Platform google = new Platform("google", "google_user_id", "id_token", "google_nickname");
        PLATFORMS.put(4, google);
        PLATFORMS.put(25, google);
        Platform facebook = new Platform("facebook", null, "facebook_id", "nickname");
        PLATFORMS.put(3, facebook);
        PLATFORMS.put(23, facebook);
    }

    /** SG accounts by platform account ("google:<user id>"). */
    static final Map<String, SgAccountRoutes.Account> BOUND = new ConcurrentHashMap<>();
    static final Map<Long, String> NICKNAMES = new ConcurrentHashMap<>();

    private SgThirdRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/sg/uchannel/auth/login", r -> SgAccountRoutes.signed(r, p -> {
            Platform platform = PLATFORMS.get((int) SgAccountRoutes.parseLong(p.get("app_type")));
            String platformUser = p.get("uid");
            if (platform == null) {
                return SgAccountRoutes.answer(-2, "unknown app_type");
            }
            if (SgAccountRoutes.empty(platformUser) || SgAccountRoutes.empty(p.get("auth_token"))) {
                return SgAccountRoutes.answer(-2, "no platform account or token");
            }
            boolean created;
            SgAccountRoutes.Account a;
            synchronized (BOUND) {
                a = BOUND.get(platform.name + ":" + platformUser);
                created = a == null;
                if (created) {
                    a = SgAccountRoutes.newAccount();
                    a.relateType = (int) SgAccountRoutes.parseLong(p.get("app_type"));
                    BOUND.put(platform.name + ":" + platformUser, a);
                }
            }
            if (!SgAccountRoutes.empty(p.get("name"))) {
                NICKNAMES.put(a.uid, p.get("name"));
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            SgAccountRoutes.TOKENS.put(id, a);
            long now = System.currentTimeMillis() / 1000;
            JSONObject token = new JSONObject().put("appId", Integer.parseInt(String.valueOf(p.get("app_id"))))
                    .put("id", id).put("uid", a.uid).put("deviceId", String.valueOf(p.get("device_id")))
                    .put("createTime", now).put("expireTime", now + 7 * 24 * 3600).put("newUser", created);
            String showName = a.email != null ? a.email : NICKNAMES.getOrDefault(a.uid, platform.name + " " + platformUser);
            JSONObject user = new JSONObject().put("uid", a.uid).put("cpUid", a.cpUid).put("showName", showName);
            JSONObject result = new JSONObject().put("accesstoken", token).put("userinfo", user);
            return new JSONObject().put("code", 0).put("result", result).toString();
        }));
        for (Map.Entry<Integer, Platform> e : PLATFORMS.entrySet()) {
            int type = e.getKey();
            Platform platform = e.getValue();
            s.route("/sg/uchannel/relate/bind/" + SgPayRoutes.APP_PATH + type, r -> SgAccountRoutes.signed(r, p -> {
                SgAccountRoutes.Account a = SgAccountRoutes.ACCOUNTS.get(SgAccountRoutes.parseLong(p.get("uid")));
                String platformUser = p.get(platform.userField == null ? platform.tokenField : platform.userField);
                if (a == null) {
                    return SgAccountRoutes.answer(1001, "no such user");
                }
                if (SgAccountRoutes.empty(platformUser) || SgAccountRoutes.empty(p.get(platform.tokenField))) {
                    return SgAccountRoutes.answer(-2, "no platform account or token");
                }
                synchronized (BOUND) {
                    if (BOUND.containsValue(a) || a.email != null) {
                        return SgAccountRoutes.answer(1003, "already bound");
                    }
                    if (BOUND.containsKey(platform.name + ":" + platformUser)) {
                        return SgAccountRoutes.answer(1006, "already exists");
                    }
                    BOUND.put(platform.name + ":" + platformUser, a);
                    a.relateType = type;
                }
                if (!SgAccountRoutes.empty(p.get(platform.nameField))) {
                    NICKNAMES.put(a.uid, p.get(platform.nameField));
                }
                return SgAccountRoutes.ok("");
            }));
        }
    }

    /** The SG account uid a platform account is bound to, or -1. */
    public static long boundUid(String platform, String platformUser) {
        SgAccountRoutes.Account a = BOUND.get(platform + ":" + platformUser);
        return a == null ? -1 : a.uid;
    }
}
