// The Omni account plugin's paths on the stand-in server (see StandInServer): guest login by
// device, email register/login, user info, verification codes and password reset, binding a guest
// to an email, logout. Accounts, tokens and codes are kept in memory and checked on every call.
package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OmniAccountRoutes {
    private static final class Account {
        final long uid;
        final String device;
        String email = "";
        String password = "";
        String name = ""; // the name a third-party login gave

        Account(long uid, String device) {
            this.uid = uid;
            this.device = device;
        }
    }

    private static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> GUESTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> CHECKED = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextUid = 100001;

    static void register(StandInServer s) {
        s.route("/uout/info/new_relate_type", r -> {
            Long uid = GUESTS.get(String.valueOf(r.param("device_id")));
            Account guest = uid == null ? null : ACCOUNTS.get(uid);
            if (guest == null || guest.email.isEmpty()) {
                return answer(1004, "Not Bound", null);
            }
            return answer(0, "ok", new JSONObject().put("relate_type", 2));
        });
        s.route("/uout/auth/android/device", r -> {
            String device = r.param("android_id");
            if (device == null || device.isEmpty()) {
                return answer(1, "android_id is missing", null);
            }
            Long uid = GUESTS.get(device);
            boolean isNew = uid == null;
            if (isNew) {
                uid = create(device).uid;
                GUESTS.put(device, uid);
            }
            return login(ACCOUNTS.get(uid), isNew);
        });
        s.route("/uout/auth/regist", r -> {
            String email = r.param("email");
            String password = r.param("password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                return answer(1, "email and password are needed", null);
            }
            synchronized (ACCOUNTS) {
                if (byEmail(email) != null) {
                    return answer(1002, "email registered", null);
                }
                Account account = create("");
                account.email = email;
                account.password = password;
                return login(account, true);
            }
        });
        s.route("/uout/auth/email", r -> {
            Account account = byEmail(r.param("email"));
            if (account == null) {
                return answer(1003, "no such account", null);
            }
            if (!account.password.equals(r.param("password"))) {
                return answer(1001, "wrong password", null);
            }
            return login(account, false);
        });
        s.route("/uout/info/get", r -> {
            Long uid = TOKENS.get(String.valueOf(r.param("access_token")));
            if (uid == null || !String.valueOf(uid).equals(r.param("uid"))) {
                return answer(-4, "token invalid", null);
            }
            Account account = ACCOUNTS.get(uid);
            JSONObject info = new JSONObject().put("uid", uid).put("cpUid", uid)
                    .put("showName", !account.email.isEmpty() ? account.email : !account.name.isEmpty() ? account.name : "Guest " + uid);
            return answer(0, "ok", new JSONObject().put("userinfo", info));
        });
        s.route("/uout/auth/send_code", r -> {
            Account account = byEmail(r.param("email"));
            if (account == null) {
                return answer(1003, "no such account", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(account.email, code);
            // the stand-in's mail: the code goes to the console of the run
            System.out.println("stand-in mail to " + account.email + ": your code is " + code);
            return answer(0, "sent", null);
        });
        s.route("/uout/auth/check_code", r -> {
            Account account = byEmail(r.param("email"));
            String code = account == null ? null : CODES.get(account.email);
            if (code == null || !code.equals(r.param("code"))) {
                return answer(1006, "wrong code", null);
            }
            CODES.remove(account.email);
            CHECKED.put(account.uid, true);
            return answer(0, "ok", new JSONObject().put("uid", account.uid));
        });
        s.route("/uout/auth/reset_pw", r -> {
            Account account = ACCOUNTS.get(parseUid(r.param("uid")));
            String password = r.param("new_pw");
            if (account == null || CHECKED.remove(account.uid) == null) {
                return answer(1006, "no checked code for this account", null);
            }
            if (password == null || password.isEmpty()) {
                return answer(1, "new_pw is missing", null);
            }
            account.password = password;
            return answer(0, "ok", null);
        });
        s.route("/uout/new_relate/email", r -> {
            Account account = ACCOUNTS.get(parseUid(r.param("uid")));
            String email = r.param("email");
            String password = r.param("password");
            if (account == null) {
                return answer(1003, "no such account", null);
            }
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                return answer(1, "email and password are needed", null);
            }
            synchronized (ACCOUNTS) {
                if (!account.email.isEmpty()) {
                    return answer(3004, "account already bound", null);
                }
                if (byEmail(email) != null) {
                    return answer(1002, "email registered", null);
                }
                account.email = email;
                account.password = password;
            }
            return answer(0, "ok", null);
        });
        s.route("/uout/auth/logout", r -> {
            OmniRoutes.TOKENS.remove(String.valueOf(r.param("access_token")));
            if (TOKENS.remove(String.valueOf(r.param("access_token"))) == null) {
                return answer(-4, "token invalid", null);
            }
            return answer(0, "ok", null);
        });
    }

    /** The last code mailed to this email that is not used yet. */
    public static String mailedCode(String email) {
        return CODES.get(email);
    }

    private static Account create(String device) {
        synchronized (ACCOUNTS) {
            Account account = new Account(nextUid++, device);
            ACCOUNTS.put(account.uid, account);
            return account;
        }
    }

    private static Account byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static StandInServer.Response login(Account account, boolean isNew) throws Exception {
        return answer(0, "ok", new JSONObject().put("access_token", signIn(account.uid, isNew)));
    }

    /** For other route groups (third-party login): a new account with no email or device, its uid. */
    static long newAccount() {
        return create("").uid;
    }

    /** Keeps the name that a third-party login gives the account. */
    static void name(long uid, String name) {
        if (name != null && !name.isEmpty()) {
            ACCOUNTS.get(uid).name = name;
        }
    }

    static boolean exists(long uid) {
        return ACCOUNTS.containsKey(uid);
    }

    /** Issues a token for the account, which the order routes (OmniRoutes) accept too; the access_token answer. */
    static JSONObject signIn(long uid, boolean isNew) throws Exception {
        Account account = ACCOUNTS.get(uid);
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account.uid);
        OmniRoutes.TOKENS.put(token, String.valueOf(account.uid));
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("uid", account.uid).put("cpUid", account.uid)
                .put("id", token).put("createTime", now).put("expireTime", now + 7 * 24 * 3600)
                .put("deviceId", account.device).put("newUser", isNew);
    }

    private static StandInServer.Response answer(int code, String reason, JSONObject result) throws Exception {
        JSONObject body = new JSONObject().put("code", code).put("reason", reason);
        if (result != null) {
            body.put("result", result);
        }
        return StandInServer.Response.json(body.toString());
    }
}
