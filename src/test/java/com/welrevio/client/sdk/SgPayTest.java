/*
 * Logs in through the SG dialog, has the host call SG_Pay with a product and a game trade number,
 * and picks a payment on the choose-payment screen. Point payments pass the password screen and a
 * confirming AlertDialog. The checks read the SG_onPaySuccess and SG_onPayFail replies and the
 * points, orders and purchases that SgPayRoutes, StandInServer and BillingClient report. By the
 * asserts, a new account holds 1000 points, and gold_60, gold_300 and gold_6480 cost 99, 499 and
 * 9999.
 */
package com.welrevio.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.welrevio.client.sdk.activity.H5PayActivity;
import com.welrevio.client.sdk.fragment.ChooseWhichPaymentFragment;
import com.welrevio.client.sdk.fragment.GameNewPayInputPwdFragment;
import com.welrevio.client.sdk.fragment.LoginBandingNewFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.RechargeAndBuyNewFragment;
import com.welrevio.client.sdk.fragment.RegBandingEGAccountFragment;
import com.welrevio.client.sdk.mgr.SGCenterPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SgPayRoutes;
import standin.StandInServer;

/** SG pay from the cydario host: with points, too few points (recharge page, then points), Google Play, a guest binding at pay time. */
@RunWith(RobolectricTestRunner.class)
public class SgPayTest extends SgDialogTest {
    /**
     * BillingClient.setPaidForTest is set through a static call, so it is put back to unpaid after
     * each test and a paid test does not carry over into the next.
     */
    @After
    public void unpaid() {
        BillingClient.setPaidForTest(false);
    }

    /**
     * Pay replies are read as plain JSON, unlike the base64 login reply.
     */
    private JSONObject reply(String method) throws Exception {
        return new JSONObject(payload(method));
    }

    /** Logs in with a new SG account (or as a guest), then the game asks to pay for the product. */
    private String loginAndPay(String email, String product) throws Exception {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        // A null email logs in as a guest; otherwise a new SG account is registered with that
        // email and the password secret12.
        if (email == null) {
            tap("eg_new_entry_login_guest_ll");
        } else {
            tap("eg_new_entry_login_eg_ll");
            // The header's right button leads to registration; the wait covers the screen change
            // before the fields are filled.
            tap("eg_new_fragment_header_right_btn");
            waitFor(() -> dialog.findViewById(id("eg_reg_btn_register")) != null);
            ((EditText) dialog.findViewById(id("eg_reg_et_input_username"))).setText(email);
            ((EditText) dialog.findViewById(id("eg_reg_et_input_pwd"))).setText("secret12");
            tap("eg_reg_btn_register");
        }
        // longUid comes back as text, so callers parse it with Long.parseLong.
        String uid = new JSONObject(new String(android.util.Base64.decode(
                payload("SG_onLoginSuccess"), android.util.Base64.NO_WRAP))).getString("longUid");
        // gameTradeNo is "game-" plus the product, e.g. game-gold_6480, so a success reply can be
        // matched to its SG_Pay call.
        host.SG_Pay(new JSONObject().put("productId", product).put("gameTradeNo", "game-" + product).toString());
        showing(ChooseWhichPaymentFragment.class);
        return uid;
    }

    /**
     * Buy on the password screen brings up an AlertDialog; its positive button confirms the
     * payment.
     */
    private void confirmPointPay() throws Exception {
        showing(GameNewPayInputPwdFragment.class);
        tap("eg_new_pay_input_ensure_buy_btn");
        // Waits until the latest dialog is a showing AlertDialog; the click on the next line needs
        // its button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void payWithPointsCreatesAnOrderAndTakesThePrice() throws Exception {
        long uid = Long.parseLong(loginAndPay("points@test.com", "gold_300"));
        tap("eg_new_choose_payment_egpay_btn");
        confirmPointPay();
        assertEquals("200", reply("SG_onPaySuccess").getString("code"));
        // 1000 - 499 leaves 501 points.
        assertEquals(1000 - 499, SgPayRoutes.pointsOf(uid));
        // Exactly one order-create request carried this uid as its uid parameter.
        assertEquals(1, StandInServer.start().received("/sg/pchannel/order/create").stream()
                .filter(r -> String.valueOf(uid).equals(r.param("uid"))).count());
    }

    @Test
    public void tooFewPointsOpenTheRechargePageWhosePackPaysTheRestWithPoints() throws Exception {
        // gold_6480 costs 9999 points, more than the 1000 held, so choosing points leads to the
        // recharge screen instead of the password screen.
        long uid = Long.parseLong(loginAndPay("poor@test.com", "gold_6480"));
        tap("eg_new_choose_payment_egpay_btn");
        showing(RechargeAndBuyNewFragment.class);
        tap("eg_new_pay_recharge2h5_btn");
        // The recharge button starts H5PayActivity; waitFor records its class name in started.
        waitFor(() -> started.contains(H5PayActivity.class.getName()));
        // Opening the page spends nothing yet: the balance is still 1000.
        assertEquals(1000, SgPayRoutes.pointsOf(uid));

        // the page buys a points pack through the SDK's bridge, and tells it once the pack is paid
        BillingClient.setPaidForTest(true);
        // The page is built without the started intent; its WebView carries the SGCenterPlugin
        // bridge under the name eg_user.
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class).setup().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("eg_new_center_webview", "id", page.getPackageName()));
        SGCenterPlugin bridge = (SGCenterPlugin) shadowOf(web).getJavascriptInterface("eg_user");
        // The page's script buys points_10000 through Google Play with recharge-1 as its trade and
        // onRecharged as the JavaScript function to call back.
        bridge.doGooglePay("points_10000", "10000 points", "", "", "recharge-1", "onRecharged");
        // The bridge answers by loading javascript:onRecharged('0') into the WebView.
        waitFor(() -> "javascript:onRecharged('0')".equals(shadowOf(web).getLastLoadedUrl()));
        // 1000 + 10000 = 11000 points after the pack is paid.
        assertEquals(11000, SgPayRoutes.pointsOf(uid));
        // The page tells the SDK the recharge is done, which brings back the point-pay password
        // screen.
        bridge.SuccessRecharge(0);
        confirmPointPay();
        assertEquals("game-gold_6480", reply("SG_onPaySuccess").getString("gameTradeNo"));
        // 11000 - 9999 leaves 1001 points.
        assertEquals(11000 - 9999, SgPayRoutes.pointsOf(uid));
    }

    @Test
    public void googlePlayFailsUnpaidAndSucceedsPaidOnceTheServerTakesThePurchase() throws Exception {
        loginAndPay("google@test.com", "gold_60");
        tap("eg_new_choose_payment_google_pay_btn");
        // Unpaid, the Google Play choice fails and SG_onPayFail carries channelCode "2".
        assertEquals("2", reply("SG_onPayFail").getString("channelCode"));

        BillingClient.setPaidForTest(true);
        // A second SG_Pay with its own trade number, game-paid, so its success reply can be told
        // from the first attempt.
        host.SG_Pay(new JSONObject().put("productId", "gold_60").put("gameTradeNo", "game-paid").toString());
        showing(ChooseWhichPaymentFragment.class);
        tap("eg_new_choose_payment_google_pay_btn");
        assertEquals("game-paid", reply("SG_onPaySuccess").getString("gameTradeNo"));
        // The first request on this channel_pay path carries the purchase as JSON in signed_data;
        // the field read from it holds the trade that SgPayRoutes must report paid.
        StandInServer.Request notify = StandInServer.start().received("/sg/pchannel/order/channel_pay/10001/sgoverseas/4").get(0);
        String trade = new JSONObject(notify.param("signed_data")).getString("obfuscatedProfileId");
        assertTrue(SgPayRoutes.paid(trade));
        // No purchase is left owned: the paid purchase was consumed.
        assertTrue("consumed", BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void aGuestBindsAnAccountBeforePayingWithPoints() throws Exception {
        long uid = Long.parseLong(loginAndPay(null, "gold_60"));
        tap("eg_new_choose_payment_egpay_btn");
        // A guest choosing points is sent to the register-and-bind screen first.
        showing(RegBandingEGAccountFragment.class);
        ((EditText) dialog.findViewById(id("eg_new_pay_reg_banding_account_et"))).setText("guestpays@test.com");
        ((EditText) dialog.findViewById(id("eg_new_pay_reg_banding_input_pwd_et"))).setText("secret12");
        tap("eg_new_pay_reg_or_banding_btn");
        showing(LoginBandingNewFragment.class);
        tap("eg_new_pay_banding_success_btn");
        showing(ChooseWhichPaymentFragment.class);
        tap("eg_new_choose_payment_egpay_btn");
        confirmPointPay();
        assertEquals("200", reply("SG_onPaySuccess").getString("code"));
        // 1000 - 99 = 901 points on the guest's uid, so the bound account kept the guest's uid and
        // balance.
        assertEquals(1000 - 99, SgPayRoutes.pointsOf(uid));
    }
}
