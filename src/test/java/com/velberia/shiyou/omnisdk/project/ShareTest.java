/*
 * Shares twice to the same platform package from a started game activity and collects both
 * callback results. A plain ShareParam with a title, text and link goes out through an ACTION_SEND
 * intent, while a GROUP_LINK share fails with code 1600. The loop idles the main looper until both
 * results arrive or 10 s pass, and then the started intent is checked.
 */
package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teltafen.common.LazerApplication;
import com.teltafen.common.UnityCydarioActivity;
import com.velberia.shiyou.omnisdk.api.OmniSDK;
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback;
import com.velberia.shiyou.omnisdk.api.entity.ShareParam;
import com.velberia.shiyou.omnisdk.api.entity.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class ShareTest {

    @Test
    public void aPlatformWithNoPluginSharesALinkThroughTheSystemSheetAndAGroupLinkFails() throws Exception {
        UnityCydarioActivity host = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
        // CopyOnWriteArrayList, because the callbacks may run on threads other than the test's.
        List<String> results = new CopyOnWriteArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(Pair<Integer, String> responseCode) {
                // Only the pair's first value, the numeric code, is recorded so that it can be
                // matched.
                results.add("fail " + responseCode.getFirst());
            }
        };

        OmniSDK.getInstance().share(host, "com.twitter.android",
                new ShareParam("Play with me", "Join my guild", "https://example.com/g/7"), callback);
        OmniSDK.getInstance().share(host, "com.twitter.android",
                new ShareParam(ShareType.GROUP_LINK, "Guild", "", "https://example.com/g/7",
                        com.velberia.shiyou.omnisdk.api.entity.ShareImageType.NO, ""), callback);
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // containsAll rather than equals, so the order in which the two callbacks fire does not
        // matter.
        assertTrue(results.containsAll(List.of("ok", "fail 1600")));
        Intent sheet = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sheet.getAction());
        assertEquals("text/plain", sheet.getType());
        assertEquals("Play with me", sheet.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text extra joins the share text and the link with '#'.
        assertEquals("Join my guild#https://example.com/g/7", sheet.getStringExtra(Intent.EXTRA_TEXT));
    }
}
