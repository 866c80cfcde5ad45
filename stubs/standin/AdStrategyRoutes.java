// Stand-in for the MelvoTor ad strategy server (the SDK's own server can't be had here): answers
// the strategy path for each app that AdStrategy.json, shipped beside this file, configures. The
// file is read on each request; the answer carries the requested app id in its cp block, and an
// app the file doesn't know has no route.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class AdStrategyRoutes {
    /** The path prefix of AdPolicyManager.apiUrlFormat; the app id follows it. */
    static final String PREFIX = "/adserver/app/v2/";
    static final Path FILE = Paths.get("stubs", "standin", "AdStrategy.json");

    private AdStrategyRoutes() {
    }

    static void register(StandInServer server) {
        for (String appId : apps().keySet()) {
            server.route(PREFIX + appId, request -> {
                JsonObject app = apps().getAsJsonObject(appId);
                if (app == null || !"GET".equals(request.method)) {
                    return StandInServer.Response.status(404, "no strategy for " + appId);
                }
                JsonObject data = app.deepCopy();
                data.getAsJsonObject("cp").addProperty("appId", appId);
                JsonObject body = new JsonObject();
                body.addProperty("code", 0);
                body.addProperty("msg", "ok");
                body.add("data", data);
                return StandInServer.Response.json(body.toString());
            });
        }
    }

    private static JsonObject apps() {
        try {
            String text = new String(Files.readAllBytes(FILE), StandardCharsets.UTF_8);
            return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("apps");
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + FILE.toAbsolutePath(), e);
        }
    }
}
