/*
 * Drives the host's SG_Login and SG_BindAccount calls through the SG dialog, taps the Google or
 * Facebook button, and answers the activity that the dialog starts for a result with an account
 * URI. Each test decodes the SG_onLoginSuccess reply to Unity and checks the shown name and uid.
 * For Google it also checks the uid that SgThirdRoutes has bound to the Google id. Binding runs
 * right after a guest login, so an unchanged uid shows the guest's account is kept.
 */
package com.welrevio.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginRelateFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.SgThirdRoutes;

/** Google and Facebook login and bind through the SG login-entry and relate screens (the fun channels). */
@RunWith(RobolectricTestRunner.class)
public class SgGoogleLoginTest extends SgDialogTest {
    /** The Google account chooser (or Facebook's login) answers with this account (null: the user backs out). */
    private void chooseGoogleAccount(String account) {
        // The request is the one the tapped login button started on the dialog activity; the
        // result goes back to that activity, as the outside app's answer would.
        ShadowActivity.IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
        // A null account becomes RESULT_CANCELED with no data, as when the user backs out;
        // otherwise the account URI rides as the result intent's data.
        Intent data = account == null ? null : new Intent().setData(Uri.parse(account));
        shadowOf(dialog).receiveResult(request.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * SG_onLoginSuccess carries base64 (NO_WRAP) of a JSON object; payload waits for it and
     * removes it from sent, so each call consumes one login reply.
     */
    private JSONObject loggedIn() throws Exception {
        return new JSONObject(new String(android.util.Base64.decode(payload("SG_onLoginSuccess"), android.util.Base64.NO_WRAP)));
    }

    /** Logs out, logs a guest in and binds it through the relate screen's button to this account: the guest's account stays. */
    private JSONObject aGuestBinds(String button, String account) throws Exception {
        // Ends the account the test logged in first, so the login that follows is the guest's.
        host.SG_Logout("{}");
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_guest_ll");
        // The guest's uid is kept to compare with the uid reported after binding.
        String guest = loggedIn().getString("longUid");
        host.SG_BindAccount("{}");
        showing(LoginRelateFragment.class);
        // The relate screen's button has the same id as the login-entry button for that channel.
        tap(button);
        chooseGoogleAccount(account);
        // Binding sends another SG_onLoginSuccess; the guest's uid in it shows the third-party
        // account joined the guest's account rather than replacing it.
        JSONObject bound = loggedIn();
        assertEquals(guest, bound.getString("longUid"));
        return bound;
    }

    @Test
    public void googleLoginMakesAnAccountAndBindingAGuestKeepsTheGuestsAccount() throws Exception {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_gp_ll");
        chooseGoogleAccount("google://account?id=g-ann&name=Ann&token=tok-ann");
        JSONObject ann = loggedIn();
        assertEquals("Ann", ann.getString("showName"));
        // SgThirdRoutes.boundUid gives the uid bound to a channel and third-party id, so equal
        // numbers mean this login made that binding.
        assertEquals(Long.parseLong(ann.getString("longUid")), SgThirdRoutes.boundUid("google", "g-ann"));

        // Bob's Google id is bound to a fresh guest, so g-bob must map to that guest's uid.
        JSONObject bob = aGuestBinds("eg_new_entry_login_gp_ll", "google://account?id=g-bob&name=Bob&token=tok-bob");
        assertEquals(Long.parseLong(bob.getString("longUid")), SgThirdRoutes.boundUid("google", "g-bob"));
    }

    @Test
    public void backingOutOfTheGoogleChooserLogsNobodyIn() throws Exception {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_gp_ll");
        chooseGoogleAccount(null);
        // The expected toast is the eg_new_error_get_fb_login_tips string, looked up by name, even
        // though the Google button was tapped.
        String failed = dialog.getString(dialog.getResources().getIdentifier("eg_new_error_get_fb_login_tips", "string", dialog.getPackageName()));
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast shows, no SG_onLoginSuccess has reached sent.
        assertEquals(0, sent.stream().filter(m -> m.method.equals("SG_onLoginSuccess")).count());
    }

    @Test
    public void facebookLoginMakesAnAccountAndBindingAGuestKeepsTheGuestsAccount() throws Exception {
        host.SG_Login("{}");
        showing(LoginEntryNewFragment.class);
        tap("eg_new_entry_login_fb_ll");
        chooseGoogleAccount("facebook://account?id=f-ann&name=Ann&token=tk-ann");
        JSONObject ann = loggedIn();
        assertEquals("Ann", ann.getString("showName"));

        JSONObject bob = aGuestBinds("eg_new_entry_login_fb_ll", "facebook://account?id=f-bob&name=Bob&token=tk-bob");
        // Only the name is checked here; aGuestBinds already asserted that the uid stayed the
        // guest's.
        assertEquals("Bob", bob.getString("showName"));
    }
}
