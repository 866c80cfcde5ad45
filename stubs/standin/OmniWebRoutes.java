// The Omni game's web page on the stand-in server (see StandInServer): a page for the SDK's
// browser that calls its JS bridge.
package standin;

public final class OmniWebRoutes {
    /** The page the browser opens. */
    public static final String PAGE = "/omni/web/page";

    static void register(StandInServer s) {
        s.route(PAGE, r -> StandInServer.Response.html("<!DOCTYPE html><html><head><title>Omni help centre</title></head>"
                + "<body><h1>Omni help centre</h1>"
                + "<p id=\"device\"></p>"
                + "<button onclick=\"syAndroid.toCopy(document.getElementById('device').innerText)\">Copy</button>"
                + "<button onclick=\"syAndroid.closeWeb()\">Close</button>"
                + "<script>document.getElementById('device').innerText = JSON.parse(syAndroid.getDeviceInfo()).deviceId;</script>"
                + "</body></html>"));
    }
}
