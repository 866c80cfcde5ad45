/*
 * Robolectric tests of the Unity host activity. Each test builds and sets up UnityCydarioActivity,
 * calls one of the methods Unity invokes, and checks the messages sent back through UnityPlayer or
 * the Android side effect. UnityPlayer.takeMessages hands over the messages sent so far, so start
 * empties it before the activity is built, and sent reads each batch once.
 */
package com.cydario.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityCydarioActivityTest {
    private UnityCydarioActivity activity;

    @Before
    public void start() {
        // Clears messages left by an earlier test, so the counts below start from this activity's
        // setup.
        UnityPlayer.takeMessages();
        activity = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
    }

    /**
     * Keeps only the payloads for the given Unity method; messages to other methods in the same
     * batch are taken too and dropped.
     */
    private List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.takeMessages()) {
            if (m.method.equals(method)) {
                payloads.add(m.payload);
            }
        }
        return payloads;
    }

    @Test
    public void startLoadsTheConfiguredChannelAndRepliesInitSuccess() {
        // the channel inits before the host sets its callback: the saved result reaches Unity
        assertEquals(1, sent("SG_onInitSuccess").size());
        // SDKFactory lists the channels that were loaded, and exactly one, sgoverseas, is
        // expected.
        List<String> ids = new ArrayList<>();
        for (SGChannel channel : SDKFactory.getSDKs()) {
            ids.add(channel.getChannelId());
        }
        assertEquals("[sgoverseas]", ids.toString());
        assertEquals("sgoverseas", activity.SG_getChannelId());
    }

    @Test
    public void copyTextToClipboardPutsTheText() {
        activity.CopyTextToClipboard("hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pickedImageIsSentShrunkAsBase64AndACancelledPickSaysSo() throws Exception {
        // A 300 by 200 png on disk stands as the picked file; the assertion below expects the
        // image sent to Unity to be at most 150 by 100.
        File file = File.createTempFile("pick", ".png");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.TakePickChoose();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the file's uri as a RESULT_OK pick, which should make the activity send the
        // picture to ShowPhoto as base64.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        List<String> photos = sent("ShowPhoto");
        assertEquals(1, photos.size());
        // DEFAULT decoding accepts the text with or without line breaks.
        byte[] jpeg = Base64.decode(photos.get(0), Base64.DEFAULT);
        Bitmap shown = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(shown);
        assertTrue(shown.getWidth() <= 150 && shown.getHeight() <= 100);

        activity.TakePickChoose();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick with null data must send CancelShowPhoto once, with an empty payload.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        List<String> cancels = sent("CancelShowPhoto");
        assertEquals(1, cancels.size());
        assertEquals("", cancels.get(0));
    }

    @Test
    public void exitGameFinishesTheGame() {
        // isFinishing being true shows that finish was called on the activity.
        activity.ExitGame();
        assertTrue(activity.isFinishing());
    }
}
