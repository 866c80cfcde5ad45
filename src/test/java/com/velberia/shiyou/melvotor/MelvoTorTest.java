/*
 * Robolectric tests for the MelvoTor ad SDK. initMelvoTor fetches the "melvotor-demo" strategy
 * from the local server, and AdPolicyManager parses it into units, intervals, timeouts and show
 * caps. AdCacheManager holds loaded ads, and AdClusterDelegate picks an adapter by platform name
 * and decides from AdPrefs' counts and times whether a show is allowed. setUp nulls each singleton
 * and puts fresh adapters back, so each test rebuilds the SDK from nothing. init() and waitFor()
 * run the main looper while the fetch and the workers run on their own threads, and recorder()
 * writes each listener callback into events in order.
 */
package com.velberia.shiyou.melvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapter.topon.AdmobAdapter;
import adapter.topon.ToponAdapter;
import app.ads.listener.EmptyAdListener;
import app.ads.util.AdPrefs;
import app.cache.ad.AdCacheManager;
import app.launcher.AdLauncher;
import app.launcher.WorkerGroupScheduler;
import app.melvotor.policy.AdPolicyManager;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MelvoTorTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Started before the SDK so that the strategy fetch finds the server.
        StandInServer.start();
        // Each test starts from a fresh SDK, as a new process would.
        MelvoTor.instance = null;
        AdLauncher.instance = null;
        AdPolicyManager.instance = null;
        AdCacheManager.instance = null;
        AdClusterDelegate.instance = null;
        // adapterMap is static and survives the instance reset, so new ADMOB and TOPON adapters
        // replace any left by an earlier test.
        AdClusterDelegate.adapterMap.put(AdClusterDelegate.ADMOB, new AdmobAdapter());
        AdClusterDelegate.adapterMap.put(AdClusterDelegate.TOPON, new ToponAdapter());
        WorkerGroupScheduler.instance = null;
        AdPrefs.instance = null;
        // Both AdPrefs fields are cleared, not only instance.
        AdPrefs.prefs = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardAdLoadsShowsRewardsAndIsCappedInsideTheInterval() {
        // Registered before init so that the first load's loaded event is recorded.
        MelvoTor.getInstance().registerListenerByAdType("reward", recorder(), "scene1");
        MelvoTor melvoTor = init("melvotor-demo");
        // Fails with timed out if the unit is not ready within 10 s.
        waitFor(() -> melvoTor.isAdReady(activity, "reward", "scene1"));

        assertTrue(melvoTor.showRewardAd(activity, "scene1"));
        waitFor(() -> events.contains("closed"));
        // The next unit may already be preloaded behind the close.
        assertEquals(Arrays.asList("loaded", "opened", "reward", "closed"), events.subList(0, 4));

        // The strategy's next reward unit is preloaded, but its show cap is 1 per 60 s.
        waitFor(() -> melvoTor.isAdReady(activity, "reward", "scene1"));
        events.clear();
        // The first show has already used up the cap, so this one is refused.
        assertFalse(melvoTor.showRewardAd(activity, "scene1"));
        idle();
        // Preload loads may land at any time, so only those are dropped. The empty list proves the
        // refused show fired no open, reward or failure callback.
        events.removeIf("loaded"::equals);
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void servedStrategyIsParsedIntoUnitsIntervalsTimeoutsAndCaps() {
        init("melvotor-demo");
        AdPolicyManager policy = AdPolicyManager.getInstance();

        // The platform name comes from the served strategy, through init(), which returns the
        // parsed result.
        assertEquals("Admob", policy.init().getAdplatform().getPlatformName());
        // These two reward units are the same two that make the strategy illegal below.
        assertEquals(2, policy.getAdUnitsByType().get("reward").size());
        // Request intervals come in seconds, shows in milliseconds.
        assertEquals(30000, policy.getRequestInterval("reward"));
        assertEquals(60000, policy.getShowIntervalByAdType("reward"));
        assertEquals(10000, policy.getTimeout("reward"));
        // Types the strategy leaves out fall back to the defaults.
        assertEquals(policy.defaultTimeout, policy.getRequestInterval("native"));
        assertEquals(policy.maxTimeout, policy.getTimeout("native"));
        assertEquals(policy.defaultMaxCount, policy.getShowMaxCountByAdType("native"));
        // Two reward units against a cache of one: the strategy is illegal, so the cache count is
        // set back to the default.
        assertEquals(AdCacheManager.defaultCacheNum, AdCacheManager.getInstance().getCacheNum("reward"));
        // An empty strategy string parses to null, not to defaults.
        assertNull(policy.parseStrategy(""));
    }

    @Test
    public void showCapOpensAgainOnceTheIntervalHasPassed() {
        init("melvotor-demo");
        AdClusterDelegate delegate = AdClusterDelegate.getInstance();
        AdPrefs prefs = AdPrefs.getInstance();
        // One reward show 30 s ago falls inside the 60000 ms interval with the cap of 1 reached,
        // so canShow is false.
        prefs.setNum("reward", 1);
        prefs.setTime(System.currentTimeMillis() - 30000, "reward");
        assertFalse(delegate.canShow("reward"));

        // 60001 ms ago is 1 ms past the interval, so the same count of 1 no longer blocks a show.
        prefs.setTime(System.currentTimeMillis() - 60001, "reward");
        assertTrue(delegate.canShow("reward"));
        // The interstitial cap is 2, so one show inside the interval leaves room for another.
        prefs.setNum("interstitial", 1);
        // A time of now puts the show inside the interval, so only the count decides.
        prefs.setTime(System.currentTimeMillis(), "interstitial");
        assertTrue(delegate.canShow("interstitial"));
    }

    @Test
    public void cacheHandsOutTheOldestAdAndForgetsItOnceRemoved() {
        init("melvotor-demo");
        AdCacheManager cache = AdCacheManager.getInstance();
        // Cleared so that ads preloaded by init take no part.
        cache.adCache.clear();
        cache.addToCache("interstitial", "old", "old ad");
        // A long value of 1000 makes the old entry rank as the oldest; the test relies on this
        // value ordering entries by age.
        cache.adCache.get("interstitial").get("old").setLongValue(1000);
        cache.addToCache("interstitial", "new", "new ad");
        // With ads cached, no load is needed.
        assertFalse(cache.needLoadAd("interstitial"));

        // The oldest entry is handed out first, and getting it does not remove it; only
        // removeOldestAd does.
        assertEquals("old ad", cache.getAdFromCache("interstitial"));
        cache.removeOldestAd("interstitial");
        assertFalse(cache.containsAd("interstitial", "old"));
        assertEquals("new ad", cache.getAdFromCache("interstitial"));
        cache.removeOldestAd("interstitial");
        // Once both entries are removed, the type needs a load and the cache returns null.
        assertTrue(cache.needLoadAd("interstitial"));
        assertNull(cache.getAdFromCache("interstitial"));
    }

    @Test
    public void platformWithoutAdapterGetsTheEmptyAdapter() {
        // No init here: the delegate is used without a strategy.
        AdClusterDelegate delegate = AdClusterDelegate.getInstance();
        // Unknown platforms map to the one adapter stored under EMPTY_LISTENER_KEY, so every such
        // lookup returns that same instance.
        assertSame(AdClusterDelegate.adapterMap.get(AdClusterDelegate.EMPTY_LISTENER_KEY), delegate.findAdapter("Vungle"));
        assertTrue(delegate.findAdapter("Vungle") instanceof EmptyAdListener);
        // The empty adapter reports no unit enabled and refuses to show.
        assertFalse(delegate.findAdapter("Vungle").isAdUnitEnabled(activity, "reward"));
        assertFalse(delegate.findAdapter("Vungle").showRewardAd(activity));
        // a strategy may name such a platform: its events go to the empty adapter
        delegate.onAdEvent(activity, "Vungle", "");
        // The check is that both calls return without an exception.
        delegate.onPause(activity);
    }

    @Test
    public void initWithoutANetworkReportsFailure() {
        // A null active network makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A one-element array lets the callback lambda store the result.
        Boolean[] result = {null};
        MelvoTor.getInstance().initMelvoTor(activity, "melvotor-demo", "key", success -> result[0] = success);
        waitFor(() -> result[0] != null);
        assertFalse(result[0]);
    }

    private MelvoTor init(String appId) {
        Boolean[] result = {null};
        MelvoTor melvoTor = MelvoTor.getInstance();
        // Null in the array means the callback has not run yet.
        melvoTor.initMelvoTor(activity, appId, "key", success -> result[0] = success);
        waitFor(() -> result[0] != null);
        // Every test that uses init needs the start to succeed.
        assertTrue(result[0]);
        return melvoTor;
    }

    private IAdLoadListener recorder() {
        // Each callback appends one label; the two failure callbacks add their message after it.
        return new IAdLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(String msg) {
                events.add("load failed " + msg);
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdLeaveApplication() {
                events.add("left");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailedToShow(String msg) {
                events.add("show failed " + msg);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdImpression() {
                events.add("impression");
            }

            @Override
            public void onUserEarnedReward() {
                events.add("reward");
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the strategy fetch and the workers run on their threads. */
    private static void waitFor(BooleanSupplier condition) {
        // A 10 s deadline with 10 ms sleeps. The condition is checked after each looper run, so
        // work posted from worker threads is seen.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // An AssertionError makes JUnit report a failure, not an error.
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
