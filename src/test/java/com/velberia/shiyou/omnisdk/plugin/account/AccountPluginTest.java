/*
 * End-to-end tests of the account plugin as PluginManager loads it under LazerApplication, run
 * against the local server's account routes. They cover guest login, email register and login,
 * switching, binding to email and Google, password reset and logout. A plugin call starts
 * OmniAccountMainActivity by intent, which Robolectric only records, so awaitScreen() and
 * awaitOutcome() build the screen from that intent. type() and tap() then work its views, and the
 * call's end comes back through an Outcome. lastUser() reads the latest logged-in user from the
 * Room database, and every wait goes through await(), which runs the main looper for up to 15 s.
 */
package com.velberia.shiyou.omnisdk.plugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.teltafen.common.LazerApplication;
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils;
import com.velberia.shiyou.omnisdk.core.callback.inner.BindAccountCallback;
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback;
import com.velberia.shiyou.omnisdk.core.callback.inner.SwitchAccountCallback;
import com.velberia.shiyou.omnisdk.core.db.SDKDatabase;
import com.velberia.shiyou.omnisdk.core.entity.User;
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin;
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager;
import com.velberia.shiyou.omnisdk.plugin.account.view.OmniAccountMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import standin.OmniAccountRoutes;
import standin.StandInServer;

/** The account plugin as the SDK loads it, driven the way the host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class AccountPluginTest {

    /** One account call's end: "ok", "fail (code, message)" or "cancel". */
    static final class Outcome implements SwitchAccountCallback, BindAccountCallback, ResponseCallback {
        /**
         * Stays null until a callback fires, so a null result shows the call has not ended yet.
         */
        String result;

        @Override public void onSuccess(Map<String, ?> user) { result = "ok"; }
        @Override public void onSuccess(Map<String, ?> bindUser, Map<String, ?> loginUser) { result = "ok"; }
        @Override public void onSuccess() { result = "ok"; }
        /**
         * A kotlin Pair prints as (first, second), giving for example fail (code, message).
         */
        @Override public void onFailure(Pair<Integer, String> code) { result = "fail " + code; }
        @Override public void onCancel() { result = "cancel"; }
    }

    private Activity host;
    private ActivityController<OmniAccountMainActivity> screen;
    private GeneralPlugin plugin;

    @Before
    public void setUp() {
        StandInServer.start();
        // each test is a device of its own: guests are kept by device on the server
        SharePreferenceUtils.INSTANCE.setDeviceId("device-" + UUID.randomUUID());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager was filled when LazerApplication started, so this is the plugin the SDK
        // loaded.
        plugin = (GeneralPlugin) PluginManager.Companion.getInstance().getPlugin("account");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms with a main looper run, stopping once done holds or after 15 s.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again so that a timeout fails here with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    private Outcome awaitOutcome(Outcome outcome) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> {
            // getNextStartedActivity removes the intent it returns, so each start is handled once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && OmniAccountMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                // A new screen replaces the old one, so later typing and taps go to the newest.
                screen = Robolectric.buildActivity(OmniAccountMainActivity.class, started).setup();
            }
            return outcome.result != null;
        });
        return outcome;
    }

    /** Opens the account screen for an account call and waits until it shows. */
    private void awaitScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that a screen from an earlier call cannot end the wait.
        screen = null;
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Any started intent is taken as the account screen, unlike awaitOutcome, which
                // checks the class name.
                screen = Robolectric.buildActivity(OmniAccountMainActivity.class, started).setup();
            }
            return screen != null;
        });
    }

    private void type(String idName, String text) throws InterruptedException {
        Activity a = screen.get();
        // The view id is resolved from its resource name at run time.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // Waits until the field exists and is shown, since the screen may still be switching to
        // the page that holds it.
        await(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(String text) throws InterruptedException {
        // the screens drop a click that comes within 300 ms of the last one
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idle();
        // Searched after the looper has run, so the page opened by the last tap is in place.
        View view = find(screen.get().getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view and its whole subtree are skipped, so text on a page that is not showing
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitToast(String text) throws InterruptedException {
        // Only the most recent toast's text is compared.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static User lastUser() throws InterruptedException {
        // runBlocking on the IO dispatcher calls the suspending DAO function from Java, passing
        // the continuation c. The result is null when no user is logged in, as the logout test
        // expects.
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) ->
                SDKDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).userDao().getLatestLoggedInUser(c));
    }

    private Outcome login(int loginType) {
        Outcome outcome = new Outcome();
        // The login type is passed in a one-entry map under loginType.
        plugin.login(host, Collections.singletonMap("loginType", loginType), outcome);
        return outcome;
    }

    private Outcome guestLogin() throws InterruptedException {
        return awaitOutcome(login(OmniLoginType.GUEST));
    }

    private void register(String email, String password) throws InterruptedException {
        Outcome outcome = login(OmniLoginType.EN);
        awaitScreen();
        type("omni_email_login_fragment_email", email);
        type("omni_email_login_fragment_password", password);
        tap("Register");
        // Registering ends the login call, so the registered user becomes the latest.
        assertEquals("ok", awaitOutcome(outcome).result);
    }

    @Test
    public void guestLoginKeepsTheServersUidAsTheLoggedInUser() throws Exception {
        assertEquals("ok", guestLogin().result);

        User user = lastUser();
        // A guest is stored with type 1.
        assertEquals(1, user.getType());
        List<StandInServer.Request> infos = StandInServer.start().received("/uout/info/get");
        // The server also keeps earlier info requests, so the last one is the one this login made.
        StandInServer.Request info = infos.get(infos.size() - 1);
        assertEquals(info.param("access_token"), user.getTokenId());
        assertEquals(info.param("uid"), user.getAuthUserId());
    }

    private static String email() {
        // Eight random characters make a new address on each call, since the server keeps accounts
        // across tests.
        return "p" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    @Test
    public void registerThenLogInWithEmailAndPassword() throws Exception {
        String email = email();
        register(email, "secret1");
        assertEquals(email, lastUser().getEmail());

        Outcome outcome = login(OmniLoginType.EN);
        awaitScreen();
        // Tapping with empty fields is refused with a toast.
        tap("Log in");
        awaitToast("Please enter your email");
        type("omni_email_login_fragment_email", email);
        type("omni_email_login_fragment_password", "wrong1");
        tap("Log in");
        awaitToast("The email or password is wrong");
        // A wrong password leaves the call open, so the user can try again on the same screen.
        assertNull(outcome.result);
        type("omni_email_login_fragment_password", "secret1");
        tap("Log in");
        assertEquals("ok", awaitOutcome(outcome).result);
        // An email login stores type 2.
        assertEquals(2, lastUser().getType());
    }

    @Test
    public void switchLogsInAnotherAccount() throws Exception {
        String email = email();
        register(email, "secret1");
        assertEquals("ok", guestLogin().result);

        Outcome outcome = new Outcome();
        plugin.switchAccount(host, new HashMap<>(), outcome);
        awaitScreen();
        // The switch screen offers no guest option.
        assertTrue(find(screen.get().getWindow().getDecorView(), "Play as guest") == null);
        tap("Log in with email");
        type("omni_email_login_fragment_email", email);
        type("omni_email_login_fragment_password", "secret1");
        tap("Log in");
        assertEquals("ok", awaitOutcome(outcome).result);
        assertEquals(email, lastUser().getEmail());
    }

    @Test
    public void bindingTheGuestToAnEmailKeepsItsUidAndBindsTheDevice() throws Exception {
        assertEquals("ok", guestLogin().result);
        String guestUid = lastUser().getAuthUserId();

        Outcome outcome = new Outcome();
        plugin.bindAccount(host, new HashMap<>(), outcome);
        awaitScreen();
        tap("Link an email");
        String email = email();
        type("omni_bind_email_account_fragment_email", email);
        type("omni_bind_email_account_fragment_password", "secret1");
        tap("Link");
        assertEquals("ok", awaitOutcome(outcome).result);
        User bound = lastUser();
        // Binding keeps the guest's uid and turns that user into an email user.
        assertEquals(guestUid, bound.getAuthUserId());
        assertEquals(2, bound.getType());
        assertEquals(email, bound.getEmail());

        // the device's guest is bound now: a guest login goes to the email login instead
        Outcome again = login(OmniLoginType.GUEST);
        awaitScreen();
        // The plugin opens the email login instead, recognised by its Forgot password? link, and
        // the guest call has not ended.
        awaitToast("This device is already linked to an account, please log in with it");
        await(() -> find(screen.get().getWindow().getDecorView(), "Forgot password?") != null);
        assertNull(again.result);
    }

    /** The Google account chooser that the screen opened answers with this account. */
    private void chooseGoogleAccount(String id) {
        ShadowActivity.IntentForResult chooser = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The chooser is started for result with request code 2010.
        assertEquals(2010, chooser.requestCode);
        // The same intent was also recorded on the application. Taking it here keeps a later
        // awaitScreen from building it as an account screen.
        assertEquals(chooser.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The answer is a RESULT_OK whose data URI carries the account id, a name and a token
        // built from the id.
        shadowOf(screen.get()).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("google://account?id=" + id + "&name=Ann&token=tk-" + id)));
    }

    @Test
    public void aGuestBoundToGoogleIsTheAccountThatGoogleLogsInTo() throws Exception {
        assertEquals("ok", guestLogin().result);
        String guestUid = lastUser().getAuthUserId();
        String googleId = "g" + UUID.randomUUID().toString().substring(0, 8);

        Outcome bind = new Outcome();
        plugin.bindAccount(host, new HashMap<>(), bind);
        awaitScreen();
        tap("Link Google");
        chooseGoogleAccount(googleId);
        assertEquals("ok", awaitOutcome(bind).result);
        assertEquals(guestUid, lastUser().getAuthUserId());
        // After the Google bind, the stored type is 4.
        assertEquals(4, lastUser().getType());

        Outcome login = new Outcome();
        plugin.switchAccount(host, new HashMap<>(), login);
        awaitScreen();
        tap("Log in with Google");
        chooseGoogleAccount(googleId);
        assertEquals("ok", awaitOutcome(login).result);
        // A Google login with the same id lands on the guest's uid, since that account is now the
        // bound one.
        assertEquals(guestUid, lastUser().getAuthUserId());
    }

    @Test
    public void resetThePasswordWithTheMailedCodeThenLogInWithTheNewOne() throws Exception {
        String email = email();
        register(email, "secret1");

        Outcome outcome = login(OmniLoginType.EN);
        awaitScreen();
        tap("Forgot password?");
        type("omni_reset_password_fragment_email", email);
        tap("Send code");
        awaitToast("A code was sent to your email");
        // A code that is not the mailed one is rejected with a toast, and the page stays.
        type("omni_reset_password_fragment_code", "0000");
        tap("Next");
        awaitToast("wrong code");
        // mailedCode gives the code the server sent to this address.
        type("omni_reset_password_fragment_code", OmniAccountRoutes.mailedCode(email));
        tap("Next");
        await(() -> find(screen.get().getWindow().getDecorView(), "Reset password") != null);
        type("omni_reset_password_fragment_password", "newpass1");
        // The confirmation differs from the new password, so the reset is refused.
        type("omni_reset_password_fragment_confirm_password", "newpass2");
        tap("Reset password");
        awaitToast("The passwords differ");
        type("omni_reset_password_fragment_confirm_password", "newpass1");
        tap("Reset password");
        awaitToast("Your password was reset");

        // After the reset, the screen is back on the email login page.
        type("omni_email_login_fragment_email", email);
        type("omni_email_login_fragment_password", "secret1");
        tap("Log in");
        // The old password no longer works.
        awaitToast("The email or password is wrong");
        type("omni_email_login_fragment_password", "newpass1");
        tap("Log in");
        assertEquals("ok", awaitOutcome(outcome).result);
    }

    @Test
    public void logoutWarnsAGuestFirstAndEndsTheServersToken() throws Exception {
        assertEquals("ok", guestLogin().result);
        String token = lastUser().getTokenId();

        Outcome outcome = new Outcome();
        plugin.logout(host, outcome);
        // A guest gets a warning dialog before logging out, and the call stays open while it
        // shows.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertNull(outcome.result);
        // The negative button goes on with the logout.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("ok", awaitOutcome(outcome).result);
        // No logged-in user remains in the database.
        assertNull(lastUser());
        List<StandInServer.Request> logouts = StandInServer.start().received("/uout/auth/logout");
        // The token sent in the latest logout request is the guest's.
        assertEquals(token, logouts.get(logouts.size() - 1).param("access_token"));

        // an email user logs out at once
        register(email(), "secret1");
        Outcome second = new Outcome();
        // An email user gets no dialog, so the call ends without any tap.
        plugin.logout(host, second);
        assertEquals("ok", awaitOutcome(second).result);
    }
}
