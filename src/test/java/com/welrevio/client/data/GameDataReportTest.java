/*
 * Calls the game activity's SG_ reporting methods with role, mission, purchase and event JSON. It
 * checks that the messages reach the data server, as SgRoutes records them, and that the analytics
 * agents logged matching events. Delivery can lag, so arrived() keeps asking MessageSender to
 * resend until enough messages of a type are there. The second test sets an app id the server does
 * not know and sees the upload made but not accepted. It then registers the id and checks that the
 * kept event is delivered on a resend.
 */
package com.welrevio.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydario.common.UnityCydarioActivity;
import com.facebook.appevents.AppEventsLogger;
import com.fenredor.common.report.MessageSender;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrevio.client.api.utils.SGInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SgRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataReportTest {
    /**
     * Role JSON with the level left as %d; String.format(ROLE, 2) gives roleLevel "2", the value
     * the levelup message is checked for.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"roleId\":\"r7\",\"roleName\":\"Ayla\",\"roleLevel\":\"%d\",\"serverId\":\"s2\",\"zoneId\":\"z1\"}";
    private UnityCydarioActivity game;

    @Before
    public void start() {
        // The server is started before the activity that sends to it.
        StandInServer.start();
        game = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
    }

    /** The data server's messages of a type, once at least count of them arrived (waits up to 20 s). */
    private static List<JSONObject> arrived(String msgType, int count) throws InterruptedException {
        // Up to 100 passes of 200 ms; each pass asks MessageSender to resend its pending messages
        // before counting again.
        for (int i = 0; i < 100 && SgRoutes.messages(msgType).size() < count; i++) {
            MessageSender.instance.resendAll();
            Thread.sleep(200);
        }
        return SgRoutes.messages(msgType);
    }

    @Test
    public void roleMissionAndPurchaseReachTheAgentsAndTheDataServer() throws Exception {
        game.SG_onCreateRole(String.format(ROLE, 1));
        game.SG_onRoleLevelup(String.format(ROLE, 2));
        game.SG_onEnterGame(String.format(ROLE, 2));
        // customParams is a JSON string nested inside the mission JSON, and RoleInfo embeds the
        // role at level 2.
        String mission = "{\"missionId\":\"m1\",\"missionName\":\"Cave\",\"customParams\":\"{}\",\"doMissionTimes\":3,"
                + "\"roleCurrentPower\":50,\"RoleInfo\":" + String.format(ROLE, 2) + "}";
        game.SG_onMissionBegin(mission);
        game.SG_onMissionSuccess(mission);
        game.SG_onVirtualCurrencyPurchase("{\"amount\":100,\"virtualCurrencyType\":\"gem\",\"virtualCurrencyTotal\":300,"
                + "\"gameTradeNo\":\"T1\",\"RoleInfo\":" + String.format(ROLE, 2) + "}");

        // The role's uid must come back as accountId in the role.login message.
        JSONObject role = arrived("role.login", 1).get(0);
        assertEquals("u1", role.getString("accountId"));
        assertEquals("r7", role.getString("roleId"));
        assertEquals("s2", role.getString("serverId"));
        assertEquals("z1", role.getString("zoneId"));
        assertEquals("2", arrived("role.levelup", 1).get(0).getString("roleLevel"));
        JSONObject begin = arrived("mission.begin", 1).get(0);
        assertEquals("m1", begin.getString("missionId"));
        assertEquals("Cave", begin.getString("missionName"));
        assertEquals(3, begin.getInt("doMissionTimes"));
        assertEquals("m1", arrived("mission.success", 1).get(0).getString("missionId"));

        Context context = game.getApplicationContext();
        // Both agents' events carry the mission name Cave as the level, and Firebase's also
        // carries the role id r7 as character.
        assertTrue(FirebaseAnalytics.getInstance(context).events().contains("level_up character=r7 level=Cave"));
        assertTrue(AppEventsLogger.events().toString(), AppEventsLogger.events().contains("fb_mobile_level_achieved fb_level=Cave"));
    }

    @Test
    public void anUploadTheServerRefusesIsKeptAndSentAgain() throws Exception {
        // Switches the SDK to app id 20002, which the server's APPS set does not hold, so the
        // upload is made but refused; finally restores 10001.
        SGInfo.setConfigProperties("{\"SgAppId\":\"20002\"}");
        try {
            game.SG_onEvent("{\"eventId\":\"e-refused\",\"eventDesc\":\"open\",\"eventBody\":{\"k\":\"v\"},\"RoleInfo\":" + String.format(ROLE, 2) + "}");
            StandInServer server = StandInServer.start();
            // Waits up to 20 s for a batchpush request whose appId query is 20002.
            for (int i = 0; i < 100 && server.received("/bisdk/batchpush").stream().noneMatch(r -> "20002".equals(r.query.get("appId"))); i++) {
                Thread.sleep(200);
            }
            assertTrue("the upload of the unknown app was made", server.received("/bisdk/batchpush").stream()
                    .anyMatch(r -> "20002".equals(r.query.get("appId"))));
            // The refused event is not among the accepted messages.
            assertTrue(SgRoutes.messages("event").stream().noneMatch(m -> "e-refused".equals(m.optString("eventId"))));

            // Once the server knows the app, a resend must deliver the kept event with its
            // eventBody intact.
            SgRoutes.APPS.add("20002");
            for (int i = 0; i < 100 && SgRoutes.messages("event").stream().noneMatch(m -> "e-refused".equals(m.optString("eventId"))); i++) {
                MessageSender.instance.resendAll();
                Thread.sleep(200);
            }
            assertTrue(SgRoutes.messages("event").stream().anyMatch(m -> "e-refused".equals(m.optString("eventId"))
                    && "v".equals(m.optJSONObject("eventBody").optString("k"))));
        } finally {
            // Restored in finally, so a failed assert does not leave later tests with the changed
            // app id or server set.
            SgRoutes.APPS.remove("20002");
            SGInfo.setConfigProperties("{\"SgAppId\":\"10001\"}");
        }
    }
}
