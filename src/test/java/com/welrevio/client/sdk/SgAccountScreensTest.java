/*
 * Drives the SG account dialogs from the game host. SG_Login opens the entry screen, and taps and
 * typed text move through the fragments until a callback's payload is read. The flows covered are
 * register, login with field and password checks, a refused duplicate, switching to a saved
 * account, a guest bind after many guest logins, and a password reset by mailed code. user()
 * decodes a login payload so uids can be compared across flows, showing that re-login, binding and
 * reset keep the same account.
 */
package com.welrevio.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welrevio.client.sdk.fragment.BandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.FindPwdEmailXSFragment;
import com.welrevio.client.sdk.fragment.FindResetPwdFragment;
import com.welrevio.client.sdk.fragment.LoginBandTipsFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginNewLoginFragment;
import com.welrevio.client.sdk.fragment.LoginRelateFragment;
import com.welrevio.client.sdk.fragment.RegNewFragment;
import com.welrevio.client.sdk.mgr.StorageMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.SgAccountRoutes;

/** The SG account screens from the cydario host: login, register, guest and bind, logout, find password. */
@RunWith(RobolectricTestRunner.class)
public class SgAccountScreensTest extends SgDialogTest {
    /**
     * Sets the text of the dialog's EditText with that resource name; an empty string clears the
     * field.
     */
    private void type(String id, String text) {
        ((EditText) dialog.findViewById(id(id))).setText(text);
    }

    /** Taps a row of the drop-down (PopupWindow) shown over the dialog. */
    private void tapInDropDown(String text) {
        // Runs queued main-looper work first, so a drop-down that was just opened is attached as a
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // Searches every window root, not only the dialog's, since the drop-down is a window of
        // its own; the first PopupDecorView root holding a view with that text gets the tap.
        for (String name : windows.getViewRootNames()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            View root = windows.getRootView(name);
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (root.getClass().getName().endsWith("PopupDecorView") && !found.isEmpty()) {
                found.get(0).performClick();
                return;
            }
        }
        // Fails when no popup window shows the text, rather than tapping a match in the dialog
        // behind it.
        throw new AssertionError("no drop-down shows " + text);
    }

    /** The user the login reply carries (the auth info, base64 json). */
    private JSONObject user(String payload) throws Exception {
        // NO_WRAP decodes the payload as a single base64 line, and the bytes are read as a JSON
        // object.
        return new JSONObject(new String(android.util.Base64.decode(payload, android.util.Base64.NO_WRAP)));
    }

    private void toast(String text) throws InterruptedException {
        // Waits until the newest toast has exactly this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The register form is reached from the entry screen through the account login screen's header
     * button; the test waits for the register button before typing.
     */
    private void register(String email, String pwd) throws InterruptedException {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        tap("eg_new_fragment_header_right_btn");
        waitFor(() -> dialog.findViewById(id("eg_reg_btn_register")) != null);
        type("eg_reg_et_input_username", email);
        type("eg_reg_et_input_pwd", pwd);
        tap("eg_reg_btn_register");
    }

    @Test
    public void registerLogoutThenLoginChecksTheFieldsAndThePassword() throws Exception {
        // The registered email becomes showName, and the uid is kept for comparison with the later
        // login.
        register("reg@test.com", "secret12");
        JSONObject registered = user(payload("SG_onLoginSuccess"));
        assertEquals("reg@test.com", registered.getString("showName"));
        host.SG_Logout("{}");
        payload("SG_onLogoutFinish");

        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        // An empty account must be refused before any password check.
        type("eg_new_account_login_username", "");
        tap("eg_new_account_login_eglogin");
        toast("Please enter your account.");
        type("eg_new_account_login_username", "reg@test.com");
        type("eg_new_account_login_pwd", "wrongpw1");
        tap("eg_new_account_login_eglogin");
        toast("Wrong password.");
        type("eg_new_account_login_pwd", "secret12");
        tap("eg_new_account_login_eglogin");
        // Logging in with the right password returns the same uid as the registration.
        assertEquals(registered.getString("uid"), user(payload("SG_onLoginSuccess")).getString("uid"));
    }

    @Test
    public void registeringAnExistingEmailIsRefusedWithTheServersMessage() throws Exception {
        register("twice@test.com", "secret12");
        payload("SG_onLoginSuccess");
        host.SG_Logout("{}");
        payload("SG_onLogoutFinish");
        register("twice@test.com", "other123");
        toast("This account already exists.");
        // The register screen stays open after the refusal.
        assertTrue(screen() instanceof RegNewFragment);
    }

    @Test
    public void switchAccountLogsOutThenAnotherSavedAccountLogsInWithItsSavedPassword() throws Exception {
        register("first@test.com", "secret12");
        String first = user(payload("SG_onLoginSuccess")).getString("uid");
        host.SG_Logout("{}");
        payload("SG_onLogoutFinish");
        register("second@test.com", "secret34");
        payload("SG_onLoginSuccess");

        // Switching account ends with a logout callback before the next login.
        host.SG_SwitchAccount("{}");
        payload("SG_onLogoutFinish");
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        // The list button opens the drop-down of saved accounts; picking the first account is
        // expected to fill its saved password, so the login needs no typing.
        tap("eg_new_egaccount_list_image_btn");
        tapInDropDown("first@test.com");
        tap("eg_new_account_login_eglogin");
        assertEquals(first, user(payload("SG_onLoginSuccess")).getString("uid"));
    }

    @Test
    public void guestLoginsPastTheServersLimitShowTheBindTipsThenBindingKeepsTheGuestUid() throws Exception {
        // the tips show once the guest has logged in more times than the server's bind_times (3)
        StorageMgr.setGuestLoginCount(host, 3);
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_guest_ll");
        JSONObject guest = user(payload("SG_onLoginSuccess"));
        // A new guest is not related to any account.
        assertFalse(guest.getBoolean("isRelated"));
        host.SG_Logout("{}");
        // Logging out as a guest first shows an alert; its negative button is pressed before the
        // logout callback is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        payload("SG_onLogoutFinish");

        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_guest_ll");
        // This time the guest login stops at the bind tips, which lead through the relate screen
        // to the bind form.
        showing(LoginBandTipsFragment.class);
        tap("eg_new_login_bind_tip_relate_btn");
        showing(LoginRelateFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(BandingEGAccountFragment.class);
        type("eg_new_pay_reg_banding_account_et", "bound@test.com");
        type("eg_new_pay_reg_banding_input_pwd_et", "secret12");
        tap("eg_new_pay_reg_or_banding_btn");
        JSONObject bound = user(payload("SG_onLoginSuccess"));
        // Binding keeps the guest's uid, marks it related and gives it the bound email as its
        // name.
        assertEquals(guest.getString("uid"), bound.getString("uid"));
        assertTrue(bound.getBoolean("isRelated"));
        assertEquals("bound@test.com", bound.getString("showName"));
    }

    @Test
    public void findPasswordRefusesAWrongMailedCodeThenResetsAndTheNewPasswordLogsIn() throws Exception {
        register("lost@test.com", "oldpass1");
        String uid = user(payload("SG_onLoginSuccess")).getString("uid");
        host.SG_Logout("{}");
        payload("SG_onLogoutFinish");
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_eg_ll");
        showing(LoginNewLoginFragment.class);
        tap("eg_new_account_login_forgetpwd");
        showing(FindPwdEmailXSFragment.class);
        type("eg_new_findpwd_egaccount", "lost@test.com");
        tap("eg_new_findpwd_input_yanzma_btn");
        // The server records the code it mailed for each email, so the test can read it.
        waitFor(() -> SgAccountRoutes.MAILED_CODES.containsKey("lost@test.com"));
        String code = SgAccountRoutes.MAILED_CODES.get("lost@test.com");
        // Any code except the mailed one: 222222 if the mailed code is 111111, otherwise 111111.
        type("eg_new_findpwd_input_yanzma_tv", code.equals("111111") ? "222222" : "111111");
        tap("eg_new_findpwd_next_btn");
        toast("The verification code is wrong or has expired.");
        type("eg_new_findpwd_input_yanzma_tv", code);
        tap("eg_new_findpwd_next_btn");
        showing(FindResetPwdFragment.class);
        type("eg_new_input_pwd_new_et", "newpass2");
        type("eg_new_input_pwd_confirm_et", "newpass2");
        tap("eg_new_change_pwd_btn");
        toast("Your password has been reset. Please log in.");
        // After the reset the dialog goes back to the login screen, where the old password is
        // refused and the new one logs into the same uid.
        showing(LoginNewLoginFragment.class);
        type("eg_new_account_login_username", "lost@test.com");
        type("eg_new_account_login_pwd", "oldpass1");
        tap("eg_new_account_login_eglogin");
        toast("Wrong password.");
        type("eg_new_account_login_pwd", "newpass2");
        tap("eg_new_account_login_eglogin");
        assertEquals(uid, user(payload("SG_onLoginSuccess")).getString("uid"));
    }
}
