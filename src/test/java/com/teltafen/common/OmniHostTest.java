/*
 * Robolectric tests of the Unity host with OmniSDK under LazerApplication. Each test starts
 * StandInServer, empties the UnityPlayer messages and sets up UnityCydarioActivity, then drives
 * SDK start, role reports, the clipboard, store rating, reward ads and the exit and score dialogs.
 * Background work is awaited with waitFor, which runs the main looper between polls. replies
 * gathers Unity messages into a list that keeps growing across calls, so a message taken on one
 * poll can still be matched on a later one.
 */
package com.teltafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.unity3d.player.UnityPlayer;
import com.velberia.shiyou.omnisdk.api.OmniSDK;
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback;
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo;
import com.velberia.shiyou.omnisdk.core.manager.PluginEntity;
import com.velberia.shiyou.omnisdk.core.plugin.DataPlugin;
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class OmniHostTest {

    /**
     * A complete role record; the level-up test swaps roleLevel 3 for 4.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleLevel\":3,\"roleName\":\"Ann\","
            + "\"roleType\":\"mage\",\"roleVipLevel\":\"1\",\"roleFigure\":\"f\",\"roleCreateTime\":\"1700000000\","
            + "\"serverId\":\"s1\",\"serverName\":\"One\",\"zoneId\":\"z1\",\"zoneName\":\"Zone\",\"accountAgeInGame\":\"1\","
            + "\"ageInGame\":\"2\",\"balance\":\"100\",\"gender\":\"f\",\"partyName\":\"p\",\"ext\":\"{}\"}";

    private StandInServer server;
    private UnityCydarioActivity host;

    @Before
    public void startTheGame() {
        server = StandInServer.start();
        UnityPlayer.takeMessages();
        host = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each time, so it waits
     * about 10 seconds before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Appends newly taken messages to into before rendering the whole list, with each text as
     * "method payload", so earlier messages stay matchable.
     */
    private static List<String> replies(List<UnityPlayer.Message> into) {
        List<String> texts = new ArrayList<>();
        into.addAll(UnityPlayer.takeMessages());
        for (UnityPlayer.Message m : into) {
            texts.add(m.method + " " + m.payload);
        }
        return texts;
    }

    @Test
    public void theHostStartsTheSdkWhichFetchesTheCountryCodes() throws Exception {
        assertTrue(LazerApplication.GetApplication() != null);
        // Start-up must hit the channel-param route, and the SDK must later store a countryCode
        // containing "+44" in omni_sdk_preferences.
        waitFor(() -> !server.received("/uchannel/get-channel-param/1001/10/1").isEmpty());
        Context context = host.getApplicationContext();
        waitFor(() -> context.getSharedPreferences("omni_sdk_preferences", Context.MODE_PRIVATE)
                .getString("countryCode", "").contains("+44"));
    }

    @Test
    public void roleReportsReachTheDataPluginsAndAReportMissingAKeyIsDropped() {
        // Registers RecordingPlugin as a loaded plugin so role reports reach it; REPORTS is
        // static, so it is cleared to drop reports from earlier tests.
        PluginManager.Companion.getInstance().load$game_sdk(Collections.singletonList(
                new PluginEntity("recording", false, 0, RecordingPlugin.class.getName(), "", "", "1")));
        RecordingPlugin.REPORTS.clear();

        host.onCreateRole(ROLE);
        // The enter-game record lacks most of the role keys and is expected to be dropped, so only
        // the create and level-up reports arrive.
        host.onEnterGame("{\"uid\":\"u1\",\"roleId\":\"r1\"}");
        host.onRoleLevelUp(ROLE.replace("\"roleLevel\":3", "\"roleLevel\":4"));

        assertEquals(2, RecordingPlugin.REPORTS.size());
        assertEquals("onCreateRole", RecordingPlugin.REPORTS.get(0).getFirst());
        assertEquals("onRoleLevelUp", RecordingPlugin.REPORTS.get(1).getFirst());
        // roleLevel is a json number, but RoleInfo gives it back as the string "4".
        assertEquals("4", ((RoleInfo) RecordingPlugin.REPORTS.get(1).getSecond().get(0)).getRoleLevel());
        RoleInfo role = (RoleInfo) RecordingPlugin.REPORTS.get(0).getSecond().get(0);
        assertEquals("r1", role.getRoleId());
        assertEquals("3", role.getRoleLevel());
        assertEquals("One", role.getServerName());
    }

    @Test
    public void copyTextPutsItOnTheClipboard() {
        host.CopyTextToClipboard("hello omni");

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello omni", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void evaluationOpensTheStoreWhenItIsInstalledAndTheBrowserOtherwise() {
        String url = "https://play.example/store/apps/details?id=com.cydario.common";
        // With no store package installed, the url opens in a view intent with no package set,
        // which leaves the choice of app to the system.
        assertFalse(host.IsInstalledPlayStore());
        host.DoEvaluation(url);
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getPackage());

        // Installing a package named com.android.vending makes IsInstalledPlayStore true, and the
        // same url is then pinned to that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(host.getPackageManager()).installPackage(store);
        assertTrue(host.IsInstalledPlayStore());
        host.DoEvaluation(url);
        Intent pinned = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.vending", pinned.getPackage());
        assertEquals(url, pinned.getDataString());
    }

    @Test
    public void rewardAdsReplyToUnityOnlyAfterInit() throws Exception {
        // Before InitMelvoTor no ad is ready, and ShowRewardAd sends nothing to Unity.
        assertFalse(host.IsAdReady("reward", ""));
        host.ShowRewardAd(1, "reward");
        List<UnityPlayer.Message> messages = new ArrayList<>();
        assertTrue(replies(messages).isEmpty());

        // The first argument comes back as _callSeqNo in each callback, 2 for init and 3 for the
        // show, which ties each reply to its call.
        host.InitMelvoTor(2, "melvotor-demo", "key");
        waitFor(() -> replies(messages).contains("onAWCallback {\"cbName\":\"onInitialized\",\"sceneId\":\"\",\"_callSeqNo\":2}"));
        waitFor(() -> host.IsAdReady("reward", ""));
        host.ShowRewardAd(3, "reward");
        waitFor(() -> replies(messages).contains(
                "onAWCallback {\"cbName\":\"onUserEarnedReward\",\"sceneId\":\"reward\",\"_callSeqNo\":3}"));
    }

    @Test
    public void theExitDialogShowsItsTextsAndItsButtonExits() {
        boolean[] exited = {false};
        // The runnable sets exited; it must run only after the positive button is pressed and the
        // main looper has idled.
        OmniSDK.getInstance().onExit(host, () -> exited[0] = true, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to leave the game?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exited[0]);
    }

    @Test
    public void theScoreDialogReportsEachChoice() {
        List<String> results = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(Pair<Integer, String> responseCode) {
                results.add(responseCode.getFirst() + " " + responseCode.getSecond());
            }
        };
        OmniSDK.getInstance().showScoreDialog(host, callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The score dialog lists three choices, and the first is "Rate 5 stars".
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("Rate 5 stars", dialog.getListView().getItemAtPosition(0));

        // Choosing the second item must report failure code 2 with "no 5 stars"; in a second
        // dialog, the first item must report success and open the market page for this package.
        shadowOf(dialog.getListView()).performItemClick(1);
        OmniSDK.getInstance().showScoreDialog(host, callback);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);

        assertEquals(List.of("2 no 5 stars", "success"), results);
        // The market intent is started from the application rather than the activity, so it is
        // read from the application's shadow.
        Intent market = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + host.getPackageName(), market.getDataString());
    }
}
