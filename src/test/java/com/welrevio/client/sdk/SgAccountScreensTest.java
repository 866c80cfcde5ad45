package com.welrevio.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cydario.common.UnityCydarioActivity;
import com.unity3d.player.UnityPlayer;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.fragment.LoginBandTipsFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginNewLoginFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SgAccountRoutes;
import standin.StandInServer;

/** The SG account screens from the cydario host: login, register, guest and bind, logout, find password. */
@RunWith(RobolectricTestRunner.class)
public class SgAccountScreensTest {
    private org.robolectric.android.controller.ActivityController<UnityCydarioActivity> controller;
    private UnityCydarioActivity host;
    private NewMainDialogActivity dialog;
    private final List<UnityPlayer.Message> sent = new ArrayList<>();

    @Before
    public void start() {
        StandInServer.start();
        UnityPlayer.takeMessages();
        controller = Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        host = controller.get();
    }

    @org.junit.After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            sent.addAll(UnityPlayer.takeMessages());
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(NewMainDialogActivity.class.getName())) {
                dialog = Robolectric.buildActivity(NewMainDialogActivity.class, started).setup().get();
            }
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out; sent " + sent);
    }

    private Fragment screen() {
        for (Fragment f : dialog.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private void showing(Class<?> type) throws InterruptedException {
        waitFor(() -> dialog != null && !dialog.isFinishing() && type.isInstance(screen()));
    }

    private void type(String id, String text) {
        ((EditText) dialog.findViewById(dialog.getResources().getIdentifier(id, "id", dialog.getPackageName()))).setText(text);
    }

    private void tap(String id) throws InterruptedException {
        // a button takes one tap a second (MoreClickListener)
        Thread.sleep(1100);
        View v = dialog.findViewById(dialog.getResources().getIdentifier(id, "id", dialog.getPackageName()));
        v.performClick();
    }

    private String reply(String method) throws InterruptedException {
        waitFor(() -> sent.stream().anyMatch(m -> m.method.equals(method)));
        for (UnityPlayer.Message m : sent) {
            if (m.method.equals(method)) {
                sent.remove(m);
                return m.payload;
            }
        }
        return null;
    }

    /** The user the login reply carries (the auth info, base64 json). */
    private JSONObject user(String payload) throws Exception {
        return new JSONObject(new String(android.util.Base64.decode(payload, android.util.Base64.NO_WRAP)));
    }

    private void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void register(String email, String pwd) throws InterruptedException {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        tap("eg_new_fragment_header_right_btn");
        waitFor(() -> dialog.findViewById(dialog.getResources().getIdentifier("eg_reg_btn_register", "id", dialog.getPackageName())) != null);
        type("eg_reg_et_input_username", email);
        type("eg_reg_et_input_pwd", pwd);
        tap("eg_reg_btn_register");
    }

    @Test
    public void registerLogoutThenLoginChecksTheFieldsAndThePassword() throws Exception {
        register("reg@test.com", "secret12");
        JSONObject registered = user(reply("SG_onLoginSuccess"));
        assertEquals("reg@test.com", registered.getString("showName"));
        host.SG_Logout("{}");
        reply("SG_onLogoutFinish");

        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        type("eg_new_account_login_username", "");
        tap("eg_new_account_login_eglogin");
        toast("Please enter your account.");
        type("eg_new_account_login_username", "reg@test.com");
        type("eg_new_account_login_pwd", "wrongpw1");
        tap("eg_new_account_login_eglogin");
        toast("Wrong password.");
        type("eg_new_account_login_pwd", "secret12");
        tap("eg_new_account_login_eglogin");
        assertEquals(registered.getString("uid"), user(reply("SG_onLoginSuccess")).getString("uid"));
    }
}
