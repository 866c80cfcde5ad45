/*
 * Runs Google Play purchases through the game activity's pay call. It checks the single message
 * the SDK sends back to Unity, the orders the server recorded, and what is left in the billing
 * client and the local pay_trade table. Before each test, the SDK database singleton is reset by
 * reflection, the server is started and the activity is built. The user is also signed in on the
 * server and written into the local user table, and queued Unity messages are drained. After each
 * test the billing client is set back to unpaid.
 */
package com.velberia.shiyou.omnisdk.plugin.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.teltafen.common.LazerApplication;
import com.teltafen.common.UnityCydarioActivity;
import com.unity3d.player.UnityPlayer;
import com.velberia.shiyou.omnisdk.core.db.SDKDatabase;
import com.velberia.shiyou.omnisdk.core.db.SDKDatabaseKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.SignedIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class GooglePayTest {

    /**
     * Product JSON passed to pay: price 0.99 USD, server s1, role r1 and game trade number cp-1,
     * with an empty callback URL and empty extra data.
     */
    private static final String PRODUCT = "{\"productId\":\"gem_100\",\"productName\":\"Gems\",\"productDesc\":\"100 gems\","
            + "\"productPrice\":\"0.99\",\"payAmount\":0.99,\"currency\":\"USD\",\"serverId\":\"s1\",\"roleId\":\"r1\","
            + "\"tradeNo\":\"cp-1\",\"CallbackUrl\":\"\",\"extData\":\"\"}";

    private StandInServer server;
    private UnityCydarioActivity host;

    @Before
    public void signedInGame() throws Exception {
        // Clearing the static INSTANCE field makes the next database access build a new instance
        // rather than reuse one held from an earlier test.
        Field database = SDKDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        server = StandInServer.start();
        host = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
        SignedIn.user("70001", "tok-70001");
        // The 13 values fill the user row by position, so they follow the table's column order.
        // The id and token match those given to SignedIn.user.
        SDKDatabaseKt.sdkDatabase(host).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO `user` VALUES (?, ?, 3, 1, ?, 0, 0, 0, 'Ann', '', '', '', '')",
                new Object[]{"70001", "cp-70001", "tok-70001"});
        // Draining here means reply sees only the messages caused by the pay call.
        UnityPlayer.takeMessages();
    }

    @After
    public void unpaid() {
        BillingClient.setPaidForTest(false);
    }

    /**
     * Idles the main looper and collects Unity messages every 50 ms for up to 200 rounds, about
     * ten seconds, stopping once any arrive. Exactly one message must have come, and its payload
     * is parsed as JSON.
     */
    private static JSONObject reply() throws Exception {
        List<UnityPlayer.Message> messages = new ArrayList<>();
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            messages.addAll(UnityPlayer.takeMessages());
        }
        assertEquals(1, messages.size());
        return new JSONObject(messages.get(0).payload);
    }

    @Test
    public void anUnpaidPurchaseFailsAfterTheServerCreatedTheOrder() throws Exception {
        // Counting orders before paying lets the test require exactly one new order, whatever
        // earlier tests sent.
        int orders = server.received("/pchannel/order/create").size();
        host.pay(4, PRODUCT);

        JSONObject reply = reply();
        assertEquals("onOmniSDKPayFail", reply.getString("cbName"));
        assertTrue(reply.getString("errmsg"), reply.getString("errmsg").contains("-1"));
        assertEquals(orders + 1, server.received("/pchannel/order/create").size());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndTheServerNotified() throws Exception {
        // With payment switched on, the order id in the reply must be marked paid on the server.
        // Nothing may stay owned in the billing client, and pay_trade must end up empty.
        BillingClient.setPaidForTest(true);
        host.pay(5, PRODUCT);

        JSONObject reply = reply();
        assertEquals("onOmniSDKPayOk", reply.getString("cbName"));
        assertTrue(SignedIn.paid(reply.getString("orderId")));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        try (Cursor trades = SDKDatabaseKt.sdkDatabase(host).getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM pay_trade")) {
            assertEquals(0, trades.getCount());
        }
    }

    @Test
    public void withNoSignedInUserThePayFailsAndNoOrderIsMade() throws Exception {
        // Emptying the local user table leaves no signed-in user, so pay must fail without sending
        // a new order request.
        SDKDatabaseKt.sdkDatabase(host).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM user");
        int orders = server.received("/pchannel/order/create").size();
        host.pay(6, PRODUCT);

        assertEquals("onOmniSDKPayFail", reply().getString("cbName"));
        assertEquals(orders, server.received("/pchannel/order/create").size());
    }
}
