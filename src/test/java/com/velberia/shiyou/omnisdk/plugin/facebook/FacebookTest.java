/*
 * Drives Facebook login, account binding, social info, friend lists, invites and sharing through
 * the OmniSDK entry points under Robolectric. Each Facebook dialog is answered with a result
 * Intent whose data URI carries the account or the reply. Before every test, setUp starts the
 * server, picks a fresh device id and clears the current Facebook token, so no earlier session
 * leaks in. The helpers poll with await, which idles the main looper between checks so that
 * callbacks posted there can run. answer waits for the dialog the activity started for a result
 * and replies to it, and tap clicks a labelled view on the account screen.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltafen.common.LazerApplication;
import com.teltafen.common.UnityCydarioActivity;
import com.velberia.shiyou.omnisdk.api.OmniSDK;
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils;
import com.velberia.shiyou.omnisdk.api.callback.BindAccountCallback;
import com.velberia.shiyou.omnisdk.api.callback.LoginCallback;
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback;
import com.velberia.shiyou.omnisdk.api.callback.ResultCallback;
import com.velberia.shiyou.omnisdk.core.db.SDKDatabase;
import com.velberia.shiyou.omnisdk.api.entity.ShareParam;
import com.velberia.shiyou.omnisdk.core.entity.User;
import com.velberia.shiyou.omnisdk.plugin.account.view.OmniAccountMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import standin.StandInServer;

/** Facebook login, bind, share, social info, friends and invite as the game reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class FacebookTest {
    /**
     * Account reply used by several tests. Its query gives the app-scoped id 1077, a name, a
     * token, a gender, a picture size of 200 by 100 and two friends as id:name pairs, which the
     * social-info and friend assertions read back.
     */
    private static final String ANN = "facebook://account?id=1077&name=Ann&token=tk1&gender=female"
            + "&picture=http://127.0.0.1:18089/ann.png&width=200&height=100&friends=2001:Bob,2002:Cy";

    /** The first end of one call (a result may reach each plugin load of this JVM). */
    static final class Outcome implements ResultCallback, ResponseCallback, BindAccountCallback, LoginCallback {
        String result;
        String text; // a failure's message

        /**
         * result takes the forms "ok", "ok <json>", "fail <code>" or "cancel". Tests compare the
         * whole string, or strip the three-character "ok " prefix before parsing the JSON.
         */
        private void end(String r) { if (result == null) result = r; }
        @Override public void onSuccess(String json) { end("ok " + json); }
        @Override public void onSuccess() { end("ok"); }
        /**
         * The failure's message is kept in text so that tests can check that a code comes with
         * non-empty text.
         */
        @Override public void onFailure(Pair<Integer, String> code) { end("fail " + code.getFirst()); text = code.getSecond(); }
        @Override public void onCancel() { end("cancel"); }
    }

    private UnityCydarioActivity host;

    @Before
    public void setUp() {
        // Started before each test so that the SDK's requests made during the test have a server
        // to reach.
        StandInServer.start();
        // A random device id makes each test look like a new device, so guest accounts from
        // earlier tests are not reused.
        SharePreferenceUtils.INSTANCE.setDeviceId("device-" + UUID.randomUUID());
        // Clearing the Facebook token makes the next Facebook call open the login dialog instead
        // of using a token left by an earlier test.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        host = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
    }

    /**
     * Polls done for up to 15 seconds, idling the main looper and sleeping 20 ms between checks. A
     * condition that is already true returns at once, and a timeout fails the test with "timed
     * out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        // The assignment inside the loop condition keeps the last check's value, so a condition
        // met on the final pass still counts even after the deadline has passed.
        for (long end = System.currentTimeMillis() + 15000; !(met = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", met);
    }

    /** The Facebook dialog that the activity started answers with this data (null: cancelled). */
    private static Intent answer(Activity activity, String data) throws InterruptedException {
        // A one-element array lets the lambda store the started intent for use after await
        // returns.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // A null data string is answered with RESULT_CANCELED and no Intent. Any other string
        // becomes RESULT_OK, with the string parsed as the result Intent's data URI.
        shadowOf(activity).receiveResult(started[0].intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                data == null ? null : new Intent().setData(Uri.parse(data)));
        return started[0].intent;
    }

    /**
     * Waits for the application to start OmniAccountMainActivity, skipping other started
     * activities because each getNextStartedActivity call consumes one. It then builds that
     * activity from the same Intent, so the activity sees the SDK's extras.
     */
    private static OmniAccountMainActivity accountScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && started[0].getComponent() != null
                && OmniAccountMainActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(OmniAccountMainActivity.class, started[0]).setup().get();
    }

    private static void tap(Activity screen, String text) throws InterruptedException {
        // The fixed pause gives the screen time to settle before the search. The loop below climbs
        // from the matching TextView to its nearest clickable ancestor, since the label itself may
        // not handle clicks.
        Thread.sleep(350);
        View[] view = new View[1];
        await(() -> (view[0] = find(screen.getWindow().getDecorView(), text)) != null);
        while (!view[0].isClickable()) {
            view[0] = (View) view[0].getParent();
        }
        view[0].performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. It returns the first match
     * in child order, or null; a view that is not a ViewGroup ends the loop at once.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the suspend DAO query to completion on the IO dispatcher, blocking the test thread
     * until the most recently logged-in user is read from the SDK database.
     */
    private static User lastUser() throws InterruptedException {
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) ->
                SDKDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).userDao().getLatestLoggedInUser(c));
    }

    /**
     * Starts a login with loginType 3, taps the Facebook button on the account screen and answers
     * the dialog with account. It then waits for the login's result string and returns it.
     */
    private String facebookLogin(String account) throws Exception {
        Outcome outcome = new Outcome();
        OmniSDK.getInstance().login(host, Collections.singletonMap("loginType", 3), outcome);
        OmniAccountMainActivity screen = accountScreen();
        tap(screen, "Log in with Facebook");
        answer(screen, account);
        await(() -> outcome.result != null);
        return outcome.result;
    }

    @Test
    public void facebookLoginGivesTheServersUidAndTheSameOneNextTime() throws Exception {
        assertEquals("ok", facebookLogin(ANN));
        // a silent login (the last user) answers the Facebook name
        Outcome silent = new Outcome();
        OmniSDK.getInstance().login(host, Collections.singletonMap("loginType", 3), silent);
        accountScreen(); // logs the last user in with no tap
        await(() -> silent.result != null);
        assertEquals("Ann", new JSONObject(OmniSDK.getInstance().getUserInfo()).getString("showName"));
        User first = lastUser();
        assertEquals(3, first.getType());
        // The last request to the login endpoint is checked: its uid parameter must differ from
        // the Facebook id 1077 sent in the account reply.
        List<StandInServer.Request> logins = StandInServer.start().received("/uchannel/auth/login");
        // the server knows the user by the business token, not by the app-scoped id
        assertNotEquals("1077", logins.get(logins.size() - 1).param("uid"));

        // Logging in again with the same Facebook account must map to the same SDK user id that
        // the first login stored.
        assertEquals("ok", facebookLogin(ANN));
        assertEquals(first.getAuthUserId(), lastUser().getAuthUserId());
    }

    @Test
    public void aGuestBindsFacebookAndKeepsItsUid_anotherGuestCantTakeTheSameAccount() throws Exception {
        // A random Facebook id means the server has not bound this account before, so only this
        // test's first guest can bind it.
        String fb = "facebook://account?id=" + UUID.randomUUID() + "&name=Bo&token=tk2";
        // Two passes, each with a fresh device id: the first guest binds the account, and the
        // second tries to bind the same one.
        for (int guest = 0; guest < 2; guest++) {
            SharePreferenceUtils.INSTANCE.setDeviceId("device-" + UUID.randomUUID());
            Outcome login = new Outcome();
            // loginType 1 logs in as a guest; the account screen completes it without any tap.
            OmniSDK.getInstance().login(host, Collections.singletonMap("loginType", 1), login);
            accountScreen();
            await(() -> login.result != null);
            String guestUid = lastUser().getAuthUserId();

            Outcome bind = new Outcome();
            OmniSDK.getInstance().bindAccount(host, Collections.emptyMap(), bind);
            OmniAccountMainActivity screen = accountScreen();
            tap(screen, "Link Facebook");
            answer(screen, fb);
            // For the first guest the bind succeeds, the user id stays the guest's, and the stored
            // user's type becomes 3, the same type a Facebook login stores.
            if (guest == 0) {
                await(() -> bind.result != null);
                assertEquals("ok", bind.result);
                assertEquals(guestUid, lastUser().getAuthUserId());
                assertEquals(3, lastUser().getType());
            } else {
                // No callback is expected for the second guest. The test therefore waits until the
                // server has received the bind request twice, then allows half a second and a
                // looper idle before checking that no result arrived and the stored user is
                // unchanged.
                await(() -> StandInServer.start().received("/uchannel/relate/bind/1001/3/1").size() >= 2);
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(null, bind.result);
                assertEquals(guestUid, lastUser().getAuthUserId());
            }
        }
    }

    @Test
    public void socialInfoLogsInWithTheConfiguredPermissionsAndKeepsWidthAndHeight() throws Exception {
        Outcome social = new Outcome();
        OmniSDK.getInstance().getSocialInfo(host, "facebook", social);
        Intent dialog = answer(host, ANN);
        // The dialog Intent must request exactly these three permissions, in this order.
        assertEquals(List.of("public_profile", "user_friends", "user_gender"), dialog.getStringArrayListExtra("permissions"));
        await(() -> social.result != null);
        assertTrue(social.result, social.result.startsWith("ok "));
        // substring(3) removes the "ok " prefix that Outcome puts before the JSON.
        JSONObject info = new JSONObject(social.result.substring(3));
        assertEquals("Ann", info.getString("nickName"));
        assertEquals("female", info.getString("gender"));
        assertEquals(200, info.getInt("width"));
        assertEquals(100, info.getInt("height"));

        Outcome friends = new Outcome();
        // Friend info reuses the session from the social-info login, so no dialog is answered. The
        // list keeps the reply's order, 2001 then 2002.
        OmniSDK.getInstance().getFriendInfo(host, "facebook", friends);
        await(() -> friends.result != null);
        JSONArray list = new JSONArray(friends.result.substring(3));
        assertEquals("Bob", list.getJSONObject(0).getString("nickName"));
        assertEquals("2002", list.getJSONObject(1).getString("id"));

        // logged out, a cancelled login fails the request with its cancel code
        com.facebook.login.LoginManager.getInstance().logOut();
        Outcome cancelled = new Outcome();
        OmniSDK.getInstance().getSocialInfo(host, "facebook", cancelled);
        answer(host, null);
        await(() -> cancelled.result != null);
        assertEquals("fail " + ResponseCode.INSTANCE.getCancelToGetSocialInfo().getFirst(), cancelled.result);
        assertFalse("the code's text", cancelled.text.isEmpty());
    }

    @Test
    public void inviteSendsTheMessageAsAGameRequest() throws Exception {
        Outcome invite = new Outcome();
        OmniSDK.getInstance().invite(host, "facebook", "{\"message\":\"Join me\"}", invite);
        // The first dialog is the login, answered with the account. The second is the game-request
        // dialog, whose reply gives the request id and the recipient ids.
        answer(host, ANN);
        Intent request = answer(host, "facebook://request?request=55&to=2001,2002");
        assertEquals("Join me", request.getStringExtra("message"));
        await(() -> invite.result != null);
        // The recipients arrive as one comma-separated parameter and come back as a JSON array of
        // strings.
        assertEquals("ok {\"requestId\":\"55\",\"to\":[\"2001\",\"2002\"]}", invite.result);

        Outcome cancelled = new Outcome();
        OmniSDK.getInstance().invite(host, "facebook", "{\"message\":\"Join me\"}", cancelled);
        answer(host, null);
        // Cancelling ends the invite with the invite's own cancel code, not the social-info one.
        await(() -> cancelled.result != null);
        assertEquals("fail " + ResponseCode.INSTANCE.getCancelToInvite().getFirst(), cancelled.result);
        assertFalse("the code's text", cancelled.text.isEmpty());
    }

    @Test
    public void shareALinkThroughFacebook_aBlankLinkIsRefused() throws Exception {
        Outcome shared = new Outcome();
        OmniSDK.getInstance().share(host, "facebook", new ShareParam("T", "D", "http://127.0.0.1:18089/omni/web/page"), shared);
        // The link extra on the dialog's Intent must be the link passed in ShareParam, and the
        // post reply ends the share with plain "ok".
        Intent dialog = answer(host, "facebook://share?post_id=99");
        assertEquals("http://127.0.0.1:18089/omni/web/page", dialog.getStringExtra("link"));
        await(() -> shared.result != null);
        assertEquals("ok", shared.result);

        Outcome blank = new Outcome();
        // A link made of a single space counts as blank: no dialog is answered, and the share
        // fails with the invalid-content code.
        OmniSDK.getInstance().share(host, "facebook", new ShareParam("T", "D", " "), blank);
        await(() -> blank.result != null);
        assertEquals("fail " + ResponseCode.INSTANCE.getSharedContentIsInvalid().getFirst(), blank.result);
    }
}
