// The Omni server's third-party account paths on the stand-in server (see StandInServer), shared by
// every account platform (the request's app_type / auth_type: 3 Facebook, 4 Google): log in with a
// platform's user (answering with the account's info), and bind a platform's user to an existing
// account. A platform user stands for one account of OmniAccountRoutes (made at its first login, or
// the one it was bound to); a platform user binds once, and an account binds once per platform.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OmniMoreRoutes {
    /** The bind request's field that names the platform's user, by account type. */
    private static final Map<String, String> BIND_USER = Map.of("3", "facebook_id", "4", "google_user_id");
    /** "type:platform user" to the account's uid. */
    private static final Map<String, Long> LINKED = new ConcurrentHashMap<>();

    private OmniMoreRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/uchannel/auth/login", r -> {
            String type = r.param("app_type");
            String user = r.param("uid");
            String token = r.param("auth_token");
            if (type == null || !BIND_USER.containsKey(type) || user == null || user.isEmpty()) {
                return OmniAccountRoutes.answer(1, "app_type and uid are needed", null);
            }
            if (token == null || token.isEmpty()) {
                return OmniAccountRoutes.answer(-4, "auth_token is missing", null);
            }
            synchronized (LINKED) {
                Long uid = LINKED.get(type + ":" + user);
                boolean isNew = uid == null;
                if (isNew) {
                    uid = OmniAccountRoutes.create("").uid;
                    LINKED.put(type + ":" + user, uid);
                }
                OmniAccountRoutes.Account account = OmniAccountRoutes.ACCOUNTS.get(uid);
                JSONObject answer = new JSONObject(OmniAccountRoutes.login(account, isNew).body);
                String name = account.email.isEmpty() ? String.valueOf(r.param("name")) : account.email;
                answer.getJSONObject("result").put("userinfo",
                        new JSONObject().put("uid", uid).put("cpUid", uid).put("showName", name));
                return StandInServer.Response.json(answer.toString());
            }
        });
        for (Map.Entry<String, String> platform : BIND_USER.entrySet()) {
            String type = platform.getKey();
            s.route("/uchannel/relate/bind/" + OmniRoutes.APP_ID + "/" + type + "/" + OmniRoutes.PLAN_ID, r -> {
                OmniAccountRoutes.Account account = OmniAccountRoutes.ACCOUNTS.get(OmniAccountRoutes.parseUid(r.param("uid")));
                String user = r.param(platform.getValue());
                if (account == null) {
                    return OmniAccountRoutes.answer(1003, "no such account", null);
                }
                if (user == null || user.isEmpty()) {
                    return OmniAccountRoutes.answer(1, platform.getValue() + " is missing", null);
                }
                synchronized (LINKED) {
                    if (LINKED.containsKey(type + ":" + user) || LINKED.entrySet().stream()
                            .anyMatch(e -> e.getKey().startsWith(type + ":") && e.getValue() == account.uid)) {
                        return OmniAccountRoutes.answer(3004, "account already bound", null);
                    }
                    LINKED.put(type + ":" + user, account.uid);
                }
                return OmniAccountRoutes.answer(0, "ok", null);
            });
        }
    }
}
