/*
 * Shares a 4x3 bitmap through the Facebook channel from a started game activity, then answers with
 * a post id URI the activity the host started for a result. waitFor is the loop behind every wait:
 * it idles the main looper, collects messages sent to UnityPlayer, and builds any
 * NewMainDialogActivity the app started. It stops once its condition holds or after 15 s. The test
 * starts with no current Facebook access token and ends by tearing the host down.
 */
package com.welrevio.client.fun.facebook.inner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cydario.common.UnityCydarioActivity;
import com.unity3d.player.UnityPlayer;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The SG game's Facebook channel: image share (FunChannelIml.fbImageShare). */
@RunWith(RobolectricTestRunner.class)
public class FbChannelTest {
    private ActivityController<UnityCydarioActivity> controller;
    private UnityCydarioActivity host;
    private NewMainDialogActivity dialog;
    /**
     * Every message taken from UnityPlayer while waiting; listed in the timeout message to show
     * what the game was told.
     */
    private final List<UnityPlayer.Message> sent = new ArrayList<>();

    @Before
    public void start() {
        StandInServer.start();
        // Drains earlier messages, so sent only holds this test's.
        UnityPlayer.takeMessages();
        // Clears any current access token before the host starts.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        controller = Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        host = controller.get();
    }

    @After
    public void stop() {
        // Takes the host through pause, stop and destroy so its lifecycle has ended before the
        // next test.
        controller.pause().stop().destroy();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            sent.addAll(UnityPlayer.takeMessages());
            // Each started activity is taken off the queue here; a NewMainDialogActivity is built
            // and set up so its code runs, and any other intent is passed over.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(NewMainDialogActivity.class.getName())) {
                dialog = Robolectric.buildActivity(NewMainDialogActivity.class, started).setup().get();
            }
            if (done.getAsBoolean()) {
                return;
            }
        }
        // received(null) lists what the server got, for the failure message.
        throw new AssertionError("timed out; sent " + sent + "; server got " + StandInServer.start().received(null));
    }

    /** The Facebook dialog that the game's activity started answers with this data. */
    private Intent answer(String data) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        // Delivers RESULT_OK with the URI as data for that request to the host.
        shadowOf(host).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(data)));
        return started[0].intent;
    }

    @Test
    public void anImageSharesThroughFacebook() throws Exception {
        ShareInfo info = new ShareInfo();
        String[] result = new String[1];
        FunChannelIml.fbImageShare(android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888), info,
                new com.welrevio.client.api.callback.ShareCallBack() {
                    @Override public void onShareSuccess(Object extras) { result[0] = "ok " + extras; }
                    @Override public void onShareFail(Object description) { result[0] = "fail " + description; }
                });
        Intent shown = answer("facebook://share?post_id=7");
        // The photos extra must hold one entry for the shared bitmap, printed with its size.
        assertEquals("[bitmap 4x3]", String.valueOf(shown.getStringArrayListExtra("photos")));
        waitFor(() -> result[0] != null);
        // The success callback's extras must print as 201.
        assertEquals("ok 201", result[0]);
    }
}
