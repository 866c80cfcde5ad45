// The SG overseas SDK's account server on the stand-in server (see StandInServer): the account paths
// of utils/SGHwConfig under SgSafeApi. Accounts, guest devices, tokens and mailed codes are kept in
// memory; every answer is {"code":…,"result":…} with the server's codes (StateCodeUtil): -4 unknown
// token, -3 bad sign, 1001 no such user, 1002 wrong password, 1003 already bound, 1004 no binding,
// 1006 already exists, 3003 bad email, 3004 wrong code.
package standin;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class SgAccountRoutes {
    /** The app key requests are signed with (the config's SgAppKey). */
    static final String APP_KEY = "sg-demo-app-key";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int TYPE_GUEST = 1;
    static final int TYPE_SG = 2;

    static final class Account {
        final long uid;
        final long cpUid;
        String email;
        String password;
        String guestDevice;
        int relateType;
        boolean isNew = true;

        Account(long uid) {
            this.uid = uid;
            this.cpUid = uid + 500000;
        }
    }

    private static long nextUid = 100001;
    static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, Account> BY_EMAIL = new ConcurrentHashMap<>();
    static final Map<String, Account> BY_DEVICE = new ConcurrentHashMap<>();
    static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    /** The last code mailed to each address, and the addresses whose code was checked. */
    public static final Map<String, String> MAILED_CODES = new ConcurrentHashMap<>();
    static final Map<String, Boolean> CHECKED = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.route("/sg/uout/auth/android_id/gene", r -> signed(r, p -> ok(UUID.randomUUID().toString())));
        s.route("/sg/uout/auth/android/device", r -> signed(r, p -> {
            String device = p.get("android_id");
            if (empty(device)) {
                return answer(-2, "no device");
            }
            Account a = BY_DEVICE.get(device);
            boolean created = a == null;
            if (created) {
                a = newAccount();
                a.guestDevice = device;
                BY_DEVICE.put(device, a);
            }
            return token(a, created);
        }));
        s.route("/sg/uout/auth/email", r -> signed(r, p -> {
            Account a = BY_EMAIL.get(String.valueOf(p.get("email")).toLowerCase());
            if (a == null) {
                return answer(1001, "no such user");
            }
            if (!a.password.equals(p.get("password"))) {
                return answer(1002, "wrong password");
            }
            return token(a, false);
        }));
        s.route("/sg/uout/auth/regist", r -> signed(r, p -> {
            String email = p.get("email");
            if (empty(email) || !EMAIL.matcher(email).matches()) {
                return answer(3003, "bad email");
            }
            if (empty(p.get("password"))) {
                return answer(-2, "no password");
            }
            if (BY_EMAIL.containsKey(email.toLowerCase())) {
                return answer(1006, "already exists");
            }
            Account a = newAccount();
            a.email = email;
            a.password = p.get("password");
            a.relateType = TYPE_SG;
            BY_EMAIL.put(email.toLowerCase(), a);
            return token(a, true);
        }));
        s.route("/sg/uout/auth/logout", r -> signed(r, p -> {
            if (TOKENS.remove(String.valueOf(p.get("auth_token"))) == null) {
                return answer(-4, "unknown token");
            }
            return ok("");
        }));
        s.route("/sg/uout/info/get", r -> signed(r, p -> {
            Account a = TOKENS.get(String.valueOf(p.get("auth_token")));
            if (a == null || !String.valueOf(a.uid).equals(p.get("uid"))) {
                return answer(-4, "unknown token");
            }
            JSONObject info = new JSONObject()
                    .put("uid", String.valueOf(a.uid))
                    .put("cpUid", String.valueOf(a.cpUid))
                    .put("isRelated", a.email != null)
                    .put("isNew", a.isNew);
            if (a.email != null) {
                info.put("account", a.email);
            }
            a.isNew = false;
            return new JSONObject().put("code", 0).put("result", info).toString();
        }));
        s.route("/sg/uout/info/new_relate_type", r -> signed(r, p -> {
            Account a = BY_DEVICE.get(String.valueOf(p.get("device_id")));
            if (a == null || a.relateType == 0 || a.relateType == TYPE_GUEST) {
                return answer(1004, "no binding");
            }
            return ok(String.valueOf(a.relateType));
        }));
        s.route("/sg/uout/new_relate/email", r -> signed(r, p -> {
            Account a = ACCOUNTS.get(parseLong(p.get("uid")));
            String email = p.get("email");
            if (a == null) {
                return answer(1001, "no such user");
            }
            if (empty(email) || !EMAIL.matcher(email).matches()) {
                return answer(3003, "bad email");
            }
            if (a.email != null) {
                return answer(1003, "already bound");
            }
            if (BY_EMAIL.containsKey(email.toLowerCase())) {
                return answer(1006, "already exists");
            }
            a.email = email;
            a.password = p.get("password");
            a.relateType = TYPE_SG;
            BY_EMAIL.put(email.toLowerCase(), a);
            return ok("");
        }));
        s.route("/sg/uout/auth/send_code", r -> signed(r, p -> {
            String email = String.valueOf(p.get("email")).toLowerCase();
            if (!BY_EMAIL.containsKey(email)) {
                return answer(1001, "no such user");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            MAILED_CODES.put(email, code);
            CHECKED.remove(email);
            System.out.println("stand-in mail to " + email + ": your code is " + code);
            return ok("");
        }));
        s.route("/sg/uout/auth/check_code", r -> signed(r, p -> {
            String email = String.valueOf(p.get("email")).toLowerCase();
            String code = MAILED_CODES.get(email);
            if (code == null || !code.equals(p.get("code"))) {
                return answer(3004, "wrong code");
            }
            CHECKED.put(email, true);
            // the checked account's uid, which the client sends back with the new password
            return ok(String.valueOf(BY_EMAIL.get(email).uid));
        }));
        s.route("/sg/uout/auth/reset_pw", r -> signed(r, p -> {
            Account a = ACCOUNTS.get(parseLong(p.get("uid")));
            if (a == null || a.email == null) {
                return answer(1001, "no such user");
            }
            String email = a.email.toLowerCase();
            if (CHECKED.remove(email) == null || empty(p.get("new_pw"))) {
                return answer(3004, "code not checked");
            }
            MAILED_CODES.remove(email);
            a.password = p.get("new_pw");
            return ok("");
        }));
        s.route("/sg/pout/info/param/confirm", r -> signed(r, p ->
                new JSONObject().put("code", 0).put("result", new JSONObject().put("bind_times", "3").put("thirdpay", "yes")).toString()));
    }

    interface Answer {
        String answer(Map<String, String> params) throws Exception;
    }

    /** Answers a request whose sign is right; a wrong or missing sign gets -3. */
    static StandInServer.Response signed(StandInServer.Request r, Answer answer) throws Exception {
        Map<String, String> params = r.params();
        if (!sign(params).equals(params.get("sign"))) {
            return StandInServer.Response.json(answer(-3, "bad sign"));
        }
        return StandInServer.Response.json(answer.answer(params));
    }

    static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(APP_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }

    static synchronized Account newAccount() {
        Account a = new Account(nextUid++);
        ACCOUNTS.put(a.uid, a);
        return a;
    }

    private static String token(Account a, boolean created) throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(id, a);
        long now = System.currentTimeMillis() / 1000;
        JSONObject t = new JSONObject().put("id", id).put("uid", String.valueOf(a.uid))
                .put("deviceId", a.guestDevice == null ? "" : a.guestDevice)
                .put("createTime", now).put("expireTime", now + 7 * 24 * 3600).put("newUser", created);
        return new JSONObject().put("code", 0).put("result", t).toString();
    }

    static String ok(String result) throws Exception {
        return new JSONObject().put("code", 0).put("result", result).toString();
    }

    static String answer(int code, String reason) throws Exception {
        return new JSONObject().put("code", code).put("reason", reason).toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
