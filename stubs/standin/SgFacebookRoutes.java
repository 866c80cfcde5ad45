// The SG overseas SDK's third-party account paths on the stand-in server (see StandInServer), under
// /sg: login with a Facebook account (app_type 3: its business token as uid and token), which
// makes an account on first use, and binding a Facebook account to the signed-in account (a
// guest's). Accounts and tokens are SgAccountRoutes', so its user info and logout paths accept the
// tokens issued here; requests are signed as there.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SgFacebookRoutes {
    private static final String TYPE_FB = "3";
    /** Facebook business token to account. */
    private static final Map<String, SgAccountRoutes.Account> BY_FACEBOOK = new ConcurrentHashMap<>();

    private SgFacebookRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/sg/uchannel/auth/login", r -> SgAccountRoutes.signed(r, p -> {
            String facebookId = p.get("uid");
            if (!TYPE_FB.equals(p.get("app_type"))) {
                return SgAccountRoutes.answer(-2, "unknown app_type");
            }
            if (facebookId == null || facebookId.isEmpty() || !facebookId.equals(p.get("auth_token"))) {
                return SgAccountRoutes.answer(-2, "uid and auth_token are needed");
            }
            SgAccountRoutes.Account a;
            boolean created;
            synchronized (BY_FACEBOOK) {
                a = BY_FACEBOOK.get(facebookId);
                created = a == null;
                if (created) {
                    a = SgAccountRoutes.newAccount();
                    a.relateType = Integer.parseInt(TYPE_FB);
                    BY_FACEBOOK.put(facebookId, a);
                }
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            SgAccountRoutes.TOKENS.put(id, a);
            long now = System.currentTimeMillis() / 1000;
            JSONObject token = new JSONObject().put("appId", Integer.parseInt(String.valueOf(p.get("app_id"))))
                    .put("id", id).put("uid", a.uid).put("deviceId", a.guestDevice == null ? "" : a.guestDevice)
                    .put("createTime", now).put("expireTime", now + 7 * 24 * 3600).put("newUser", created);
            JSONObject user = new JSONObject().put("uid", a.uid).put("cpUid", a.cpUid)
                    .put("showName", a.email != null ? a.email : String.valueOf(p.get("name")));
            return new JSONObject().put("code", 0)
                    .put("result", new JSONObject().put("accesstoken", token).put("userinfo", user)).toString();
        }));
        s.route("/sg/uchannel/relate/bind/10001/sgoverseas/" + TYPE_FB, r -> SgAccountRoutes.signed(r, p -> {
            SgAccountRoutes.Account a = SgAccountRoutes.ACCOUNTS.get(SgAccountRoutes.parseLong(p.get("uid")));
            String facebookId = p.get("facebook_id");
            if (a == null) {
                return SgAccountRoutes.answer(1001, "no such user");
            }
            if (facebookId == null || facebookId.isEmpty() || !TYPE_FB.equals(p.get("auth_type"))) {
                return SgAccountRoutes.answer(-2, "facebook_id is needed");
            }
            synchronized (BY_FACEBOOK) {
                if (BY_FACEBOOK.containsValue(a)) {
                    return SgAccountRoutes.answer(1003, "already bound");
                }
                if (BY_FACEBOOK.containsKey(facebookId)) {
                    return SgAccountRoutes.answer(1006, "already exists");
                }
                BY_FACEBOOK.put(facebookId, a);
                a.relateType = Integer.parseInt(TYPE_FB);
            }
            return SgAccountRoutes.ok("");
        }));
    }
}
