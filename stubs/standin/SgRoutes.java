// The SG game's paths on the stand-in server (see StandInServer): the data server's batch upload.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SgRoutes {
    /** The apps the data server knows (the config's SgAppId). */
    public static final Set<String> APPS = Collections.synchronizedSet(new HashSet<>(Collections.singleton("10001")));
    /** The messages the data server took in, in order; a batch sent twice counts once. */
    static final List<JSONObject> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> BATCHES = Collections.synchronizedSet(new HashSet<>());

    static void register(StandInServer s) {
        s.route("/bisdk/batchpush", r -> {
            String appId = r.query.get("appId");
            if (appId == null || !APPS.contains(appId)) {
                return StandInServer.Response.status(403, "unknown app " + appId);
            }
            JSONObject batch = new JSONObject(r.body);
            JSONObject head = batch.getJSONObject("head");
            if (!appId.equals(head.optString("appId")) || head.optString("batchDataId").isEmpty()) {
                return StandInServer.Response.status(400, "bad batch head");
            }
            JSONArray content = batch.getJSONArray("content");
            if (BATCHES.add(head.getString("batchDataId"))) {
                for (int i = 0; i < content.length(); i++) {
                    MESSAGES.add(content.getJSONObject(i));
                }
            }
            return StandInServer.Response.json("{\"code\":0,\"count\":" + content.length() + "}");
        });
    }

    /** The messages of one type taken in so far. */
    public static List<JSONObject> messages(String msgType) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (MESSAGES) {
            for (JSONObject m : MESSAGES) {
                if (msgType.equals(m.optString("msgType"))) {
                    found.add(m);
                }
            }
        }
        return found;
    }
}
