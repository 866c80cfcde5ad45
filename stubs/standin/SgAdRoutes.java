// Stand-in for the SG SDK's ad config server and its log upload (the SDK's own server can't be
// had here): getAdSourceConfig answers the ad sources of the app's chosen set in SgAds.json,
// shipped beside this file (read on each request), getAdConfig its load intervals, and
// uploadLog keeps the log file it is sent. Every request must name an app the file knows and carry
// that app's sign (the sorted parameters and the app key, MD5).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SgAdRoutes {
    static final Path FILE = Paths.get("stubs", "standin", "SgAds.json");
    /** The logs uploaded so far: file name, then the log text. */
    public static final List<String[]> LOGS = Collections.synchronizedList(new ArrayList<>());
    /** The source set answered, when a test or SG_ADS (environment) chose one over the file's "use". */
    private static volatile String chosen = System.getenv("SG_ADS");

    private SgAdRoutes() {
    }

    /** Answers the named source set of SgAds.json from now on (null: the file's "use"). */
    public static void use(String sourceSet) {
        chosen = sourceSet;
    }

    static void register(StandInServer s) {
        s.route("/sg/uout/ad/getAdSourceConfig", r -> {
            Map<String, String> params = r.params();
            JsonObject app = app(params);
            if (app == null) {
                return refused(params);
            }
            String set = chosen != null ? chosen : app.get("use").getAsString();
            JsonObject sources = app.getAsJsonObject("sources").getAsJsonObject(set);
            if (sources == null) {
                return StandInServer.Response.json("{\"code\":1003,\"msg\":\"no ad sources " + set + "\"}");
            }
            JsonObject result = new JsonObject();
            result.add("adSourceConfigData", sources);
            return ok(result);
        });
        s.route("/sg/uout/ad/getAdConfig", r -> {
            Map<String, String> params = r.params();
            JsonObject app = app(params);
            if (app == null) {
                return refused(params);
            }
            JsonObject result = new JsonObject();
            result.add("adConfig", app.getAsJsonObject("adConfig"));
            result.addProperty("appId", Long.parseLong(params.get("app_id")));
            result.add("errorMessage", app.get("errorMessage"));
            return ok(result);
        });
        s.route("/sg/uout/log/uploadLog", r -> {
            Map<String, String> params = r.query;
            String name = params.get("file_name");
            if (app(params) == null) {
                return refused(params);
            }
            if (!"POST".equals(r.method) || name == null || !name.endsWith(".log")) {
                return StandInServer.Response.json("{\"code\":1004,\"msg\":\"no log file\"}");
            }
            LOGS.add(new String[]{name, r.body});
            JsonObject result = new JsonObject();
            result.addProperty("size", r.body.length());
            return ok(result);
        });
    }

    private static StandInServer.Response ok(JsonObject result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("result", result);
        return StandInServer.Response.json(body.toString());
    }

    private static StandInServer.Response refused(Map<String, String> params) {
        return StandInServer.Response.json("{\"code\":1001,\"msg\":\"unknown app or bad sign for " + params.get("app_id") + "\"}");
    }

    /** The app the parameters name, when they carry its sign; else null. */
    private static JsonObject app(Map<String, String> params) {
        String appId = params.get("app_id");
        JsonObject app = appId == null ? null : apps().getAsJsonObject(appId);
        if (app == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        text.append(app.get("appKey").getAsString());
        return md5(text.toString()).equalsIgnoreCase(String.valueOf(params.get("sign"))) ? app : null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject apps() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + FILE.toAbsolutePath(), e);
        }
    }
}
