/*
 * Robolectric tests that drive the Unity game activity's SG_ ad calls against a local server, then
 * check the Unity messages that were sent and the banner views in the window. Each test picks its
 * own set of ad-source routes. start() chooses the route set, resets AdManager's static request
 * flags, builds the activity and pumps the main looper until a new config request has reached the
 * server and the given readiness check holds. settle() is the one pump loop: it runs posted tasks
 * and moves each drained UnityPlayer message into sent, which modes() and the assertions read.
 * After each test the route choice is set back to null.
 */
package com.velberia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydario.common.UnityCydarioActivity;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;
import com.velberia.ads.inner.AdManager;
import com.velberia.ads.inner.InterstialConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SgAdRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SgAdsTest {
    /**
     * Filled only by settle(). JUnit makes a new instance for each test, so each test starts with
     * this list empty.
     */
    private final List<UnityPlayer.Message> sent = new ArrayList<>();
    private UnityCydarioActivity game;

    /** Starts the game with the server's ad source set, once its ad config has arrived. */
    private void start(String sourceSet, BooleanSupplier configured) throws Exception {
        // The server keeps every request it has received, so this baseline count lets the wait
        // below tell this start's config request from earlier ones.
        int asked = StandInServer.start().received("/sg/uout/ad/getAdSourceConfig").size();
        SgAdRoutes.use(sourceSet);
        // as in a new process: the ad manager has asked the server for nothing yet
        for (String name : new String[]{"isRequested", "isFirst", "isInitRequest"}) {
            Field flag = AdManager.class.getDeclaredField(name);
            flag.setAccessible(true);
            // A null target works because these flags are static. Every name but isRequested gets
            // true, leaving isRequested false and isFirst and isInitRequest true.
            flag.setBoolean(null, !name.equals("isRequested"));
        }
        // setup() takes the activity through create, start and resume, which is what sends the
        // config request waited for next.
        game = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
        // Both the new request and the per-source check, such as InterstialConfig::isAdmob, must
        // hold before the test goes on.
        settle(() -> StandInServer.start().received("/sg/uout/ad/getAdSourceConfig").size() > asked && configured.getAsBoolean());
        // the application's and the activity's config requests both come back; the networks start on the activity's
        quiet();
        // Drops what was queued after the last drain; messages already moved into sent during
        // start-up stay there.
        UnityPlayer.takeMessages();
    }

    @After
    public void useFileSet() {
        SgAdRoutes.use(null);
    }

    private void settle(BooleanSupplier until) throws InterruptedException {
        // At most 150 rounds of 100 ms, about 15 s. Running out does not fail here, so the
        // assertions after the call are what catch a condition that never held.
        for (int i = 0; i < 150 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent.addAll(UnityPlayer.takeMessages());
            Thread.sleep(100);
        }
        // One more run and drain picks up work posted during the last round, or when until was
        // already true on entry.
        shadowOf(Looper.getMainLooper()).idle();
        sent.addAll(UnityPlayer.takeMessages());
    }

    /** Lets the posted ad events run for a second. */
    private void quiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        // With 100 ms sleeps this is about ten rounds of the pump.
        settle(() -> System.currentTimeMillis() > end);
    }

    /** The ad mode of each Unity message with that name, in order. */
    private List<String> modes(String method) throws Exception {
        List<String> found = new ArrayList<>();
        for (UnityPlayer.Message m : sent) {
            if (m.method.equals(method)) {
                // getString throws when adMode is missing, so a malformed payload fails the test
                // instead of being skipped.
                found.add(new JSONObject(m.payload).getString("adMode"));
            }
        }
        return found;
    }

    private View banner(String text) {
        return find(game.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Only exact text matches count and visibility is not checked, so a lookup returns null
        // only once the view has left the window's tree.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void admobInterstitialRewardAndBannerReachUnity() throws Exception {
        start("admob", InterstialConfig::isAdmob);
        game.SG_loadIntersitalAd("inter_main");
        game.SG_loadRewardAd("reward_main");
        // Both units must report ready before either show, so neither show call meets an unloaded
        // ad.
        settle(() -> game.SG_isIntersitalAdReady("inter_main", "") && game.SG_isRewardAdReady("reward_main", "", ""));
        game.SG_showIntersitalAd("inter_main");
        game.SG_showRewardAd("reward_main");
        quiet();
        // The whole message list is the failure text, so a failure shows what did arrive.
        assertTrue(sent.toString(), modes("SG_onAdShown").contains("intersital"));
        assertTrue(modes("SG_onAdClosed").contains("intersital"));
        // Exactly one reward event, and its mode is reward.
        assertEquals("[reward]", modes("SG_onAdHadRewared").toString());
        for (UnityPlayer.Message m : sent) {
            if (m.method.equals("SG_onAdHadRewared")) {
                assertEquals("coins", new JSONObject(m.payload).getString("type"));
            }
        }

        game.SG_loadBannerAd("bottom");
        game.SG_showBannerAd("bottom", Gravity.BOTTOM);
        // The banner is found by the label text of its view, which appears once the load has
        // finished.
        settle(() -> banner("Ad ca-app-pub-3940256099942544/6300978111") != null);
        assertTrue(game.SG_isBannerAdReady("bottom", ""));
        assertNotNull(banner("Ad ca-app-pub-3940256099942544/6300978111"));
        game.SG_hideBanner("bottom");
        quiet();
        // After the hide, the label view has been removed from the window, not just hidden.
        assertNull(banner("Ad ca-app-pub-3940256099942544/6300978111"));
    }

    @Test
    public void ironSourceAdsAreReadyOnlyAfterALoad() throws Exception {
        // The check also waits for a rewarded video to be available, which is why the reward show
        // below needs no load call.
        start("ironsource", () -> InterstialConfig.isIronSource() && IronSource.isRewardedVideoAvailable());
        game.SG_loadIntersitalAd("inter_main");
        settle(() -> game.SG_isIntersitalAdReady("inter_main", ""));
        game.SG_showIntersitalAd("inter_main");
        quiet();
        // Exactly one shown event, from the single interstitial show.
        assertEquals(sent.toString(), "[intersital]", modes("SG_onAdShown").toString());
        // a shown interstitial is used up until the next load
        assertFalse(game.SG_isIntersitalAdReady("inter_main", ""));
        game.SG_loadIntersitalAd("inter_main");
        settle(() -> game.SG_isIntersitalAdReady("inter_main", ""));
        assertTrue(game.SG_isIntersitalAdReady("inter_main", ""));

        game.SG_showRewardAd("reward_main");
        game.SG_loadBannerAd("bottom");
        game.SG_showBannerAd("bottom", Gravity.BOTTOM);
        settle(() -> banner("Ad DefaultBanner") != null);
        assertEquals("[reward]", modes("SG_onAdHadRewared").toString());
        game.SG_hideBanner("bottom");
        quiet();
        assertNull(banner("Ad DefaultBanner"));
        // shown again after the hide, then in a second place
        game.SG_showBannerAd("bottom", Gravity.BOTTOM);
        settle(() -> banner("Ad DefaultBanner") != null);
        assertNotNull(banner("Ad DefaultBanner"));
        // A second show at TOP while the banner is at BOTTOM still leaves a banner in the window.
        game.SG_showBannerAd("bottom", Gravity.TOP);
        quiet();
        assertNotNull(banner("Ad DefaultBanner"));
    }

    @Test
    public void aLoadFailureOfTheNetworkUploadsTheCapturedLog() throws Exception {
        start("noaccount", InterstialConfig::isFbAd);
        // Baseline, so the wait and the count below see only the uploads this test causes.
        int uploaded = SgAdRoutes.LOGS.size();
        // the key name has no unit id: reported, but nothing is uploaded for it
        game.SG_loadIntersitalAd("no_such_key");
        // the source has no account, so the network was never started and refuses the load
        game.SG_loadIntersitalAd("inter_main");
        settle(() -> SgAdRoutes.LOGS.size() > uploaded);
        List<String> codes = new ArrayList<>();
        for (UnityPlayer.Message m : sent) {
            if (m.method.equals("SG_onAdLoadFailed")) {
                codes.add(new JSONObject(m.payload).getString("errCode"));
            }
        }
        // The codes arrive in call order: the missing key's code first, then the network's
        // refusal.
        assertEquals("[-100001, 2001]", codes.toString());
        // Only the network failure uploads, so exactly one new record appears; its first element
        // is a file name ending in .log.
        assertEquals(uploaded + 1, SgAdRoutes.LOGS.size());
        assertTrue(SgAdRoutes.LOGS.get(uploaded)[0].endsWith(".log"));
    }
}
