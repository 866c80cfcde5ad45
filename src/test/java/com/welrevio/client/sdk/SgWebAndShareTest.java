/*
 * Starts the cydario host and runs its own looper loop rather than SgDialogTest's. The loop builds
 * each started com.welrevio activity into shown and keeps send and chooser intents to other apps
 * in outside. Tests open the user centre, href page, announcement and terms page and call the
 * eg_user bridge (SGCenterPlugin) on a page's WebView as the page's script would. Share tests
 * register receiving apps with Robolectric's package manager and call the SDK's share methods
 * through callSGMethod.
 */
package com.welrevio.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydario.common.UnityCydarioActivity;
import com.unity3d.player.UnityPlayer;
import com.welrevio.client.api.SGJuHeProject;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.sdk.activity.AdvertiseActivity;
import com.welrevio.client.sdk.activity.AnnounceActivity;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.sdk.activity.DisclaimersNewActivity;
import com.welrevio.client.sdk.activity.HrefWebActivity;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.mgr.SGCenterPlugin;
import com.welrevio.client.utils.SGHwConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SgWebRoutes;
import standin.StandInServer;

/** The SG SDK's web pages (user centre and its eg_user bridge, href page, announcement) and share, from the cydario host. */
@RunWith(RobolectricTestRunner.class)
public class SgWebAndShareTest {
    private ActivityController<UnityCydarioActivity> controller;
    private UnityCydarioActivity host;
    /**
     * The SDK activities built from started intents, in start order; the last one is taken as the
     * shown one.
     */
    private final List<Activity> shown = new ArrayList<>();
    /**
     * Intents with ACTION_SEND or ACTION_CHOOSER; they are kept for the asserts and never
     * launched.
     */
    private final List<Intent> outside = new ArrayList<>();
    /**
     * Codes reported by the openHrefWeb and openAnnounce callbacks, in the order they arrive.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void start() {
        // UnityPlayer.takeMessages() then empties any messages left over from an earlier test.
        StandInServer.start();
        UnityPlayer.takeMessages();
        controller = Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        host = controller.get();
    }

    @After
    public void stop() {
        // Only the host is torn down; activities in shown are not destroyed here.
        controller.pause().stop().destroy();
    }

    /** Runs the looper, building the SDK's activities that get started and keeping the share intents to other apps. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for up to 15 s; each round idles the main looper so posted work and
        // server replies can run.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Unity messages are drained and dropped; no test here checks replies to Unity.
            UnityPlayer.takeMessages();
            // One started intent is taken per round; any others wait for later rounds.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only the SDK's own activities, by the com.welrevio class prefix, are built with the
            // intent that started them; setup() runs create, start and resume, so their views
            // exist for the tests.
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().startsWith("com.welrevio")) {
                try {
                    shown.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            } else if (started != null && (Intent.ACTION_SEND.equals(started.getAction()) || Intent.ACTION_CHOOSER.equals(started.getAction()))) {
                // An intent bound for another app is kept, not launched.
                outside.add(started);
            }
            if (done.getAsBoolean()) {
                return;
            }
        }
        // The failure lists what was shown and sent out, to show where the flow stopped.
        throw new AssertionError("timed out; shown " + shown + ", outside " + outside);
    }

    private <T extends Activity> T showing(Class<T> type) throws InterruptedException {
        // Waits until the newest activity is of that type and returns it cast; an older one of
        // that type lower in shown does not count.
        waitFor(() -> !shown.isEmpty() && type.isInstance(shown.get(shown.size() - 1)));
        return type.cast(shown.get(shown.size() - 1));
    }

    private static SGCenterPlugin bridge(Activity page) {
        // The SDK's web activities here use the view id eg_new_center_webview, and the bridge is
        // the object added under the name eg_user.
        WebView web = page.findViewById(page.getResources().getIdentifier("eg_new_center_webview", "id", page.getPackageName()));
        return (SGCenterPlugin) shadowOf(web).getJavascriptInterface("eg_user");
    }

    private void loginAsGuest() throws InterruptedException {
        host.SG_Login("{}");
        NewMainDialogActivity dialog = showing(NewMainDialogActivity.class);
        // Waits past the one-tap-a-second guard on the dialog's buttons before clicking.
        Thread.sleep(1100);
        dialog.findViewById(dialog.getResources().getIdentifier("eg_new_entry_login_guest_ll", "id", dialog.getPackageName())).performClick();
        // The dialog finishing marks the guest login as done.
        waitFor(dialog::isFinishing);
    }

    @Test
    public void userCentreShowsTheAccountsPageAndItsBridgeActs() throws Exception {
        loginAsGuest();
        SGJuHeProject.getInstance().openUserCenter(host, "{}");
        Center center = showing(Center.class);
        String url = shadowOf((WebView) center.findViewById(center.getResources().getIdentifier("eg_new_center_webview", "id", center.getPackageName()))).getLastLoadedUrl();
        // The centre loads the CENTER route on StandInServer with a query string after the "?".
        assertTrue(url, url.startsWith(StandInServer.BASE_URL + SgWebRoutes.CENTER + "?"));
        String token = bridge(center).getToken();
        // The token the bridge hands to the page is the same one carried in the URL.
        assertTrue(url, url.contains("token=" + token));

        // toCopy trims the text: " 100001 " lands on the clipboard as "100001".
        bridge(center).toCopy(" 100001 ");
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100001", clipboard.getText().toString());
        // cancel closes the page: the Center activity is finishing.
        bridge(center).cancel();
        assertTrue(center.isFinishing());
    }

    @Test
    public void userCentreNeedsALogin() throws Exception {
        // Without a login, the user centre shows the eg_string_check_no_login toast and starts no
        // SDK activity.
        SGJuHeProject.getInstance().openUserCenter(host, "{}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(host.getResources().getIdentifier("eg_string_check_no_login", "string", host.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void openWebActivityShowsTheGivenPage() throws Exception {
        host.SG_openWebActivity(StandInServer.BASE_URL + "/html?lang=en", "{}");
        HrefWebActivity page = showing(HrefWebActivity.class);
        String url = shadowOf((WebView) page.findViewById(page.getResources().getIdentifier("eg_new_center_webview", "id", page.getPackageName()))).getLastLoadedUrl();
        // The page adds its own parameters after an "&", keeping the given query lang=en first.
        assertTrue(url, url.startsWith(StandInServer.BASE_URL + "/html?lang=en&"));
        assertTrue(bridge(page) != null);
    }

    @Test
    public void closingTheHrefPageReportsItsResultOnce() throws Exception {
        SGHwSDK.getInstance().openHrefWeb(host, StandInServer.BASE_URL + "/html?lang=en", results::add);
        HrefWebActivity page = showing(HrefWebActivity.class);
        page.findViewById(page.getResources().getIdentifier("eg_new_center_close_img", "id", page.getPackageName())).performClick();
        assertTrue(page.isFinishing());
        // Closing by the close image reports code 3, exactly once.
        assertEquals(List.of(3), results);
    }

    @Test
    public void termsPageLoadsOnlyItsOwnSiteAndOpensOtherLinksInTheBrowser() {
        // Built directly, not through the host, so its WebView client can be called on its own.
        DisclaimersNewActivity terms = Robolectric.buildActivity(DisclaimersNewActivity.class).setup().get();
        WebView web = terms.findViewById(terms.getResources().getIdentifier("eg_new_service_webview", "id", terms.getPackageName()));
        // A URL on the HOST_LOGIN_SERVICE site with the path /privacy.
        String own = Uri.parse(SGHwConfig.HOST_LOGIN_SERVICE).buildUpon().path("/privacy").build().toString();
        // The client takes over its own site's URL (returns true) and loads it in the same
        // WebView, so it becomes the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // An outside URL is also taken over, but the WebView keeps the terms page while an
        // ACTION_VIEW intent for the URL is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }

    @Test
    public void leavingTheAnnouncementShowsTheServersAdvertisementThenReportsTheClose() throws Exception {
        SGHwSDK.getInstance().openAnnounce(host, results::add);
        AnnounceActivity announce = showing(AnnounceActivity.class);
        // Leaving the announcement starts the advertisement activity.
        announce.onBackPressed();
        AdvertiseActivity advert = showing(AdvertiseActivity.class);
        // The ad_data extra holds the server's advertisement, here containing adv-1.
        assertTrue(advert.getIntent().getStringExtra("ad_data").contains("adv-1"));
        assertTrue(announce.isFinishing());
        // No code is reported while the advertisement is still open.
        assertTrue(results.isEmpty());
        // Closing through the advertisement's bridge reports code 1 for the whole sequence.
        bridge(advert).close("adv");
        assertEquals(List.of(1), results);
    }

    /** A phone's app that takes shared text and pictures. */
    private static void install(String packageName, String label) throws Exception {
        // Registers the package with its label and an activity named packageName + ".Share" that
        // accepts ACTION_SEND of text/plain in the default category, so the SDK's app queries find
        // it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName send = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(pm).addActivityIfNotPresent(send);
        shadowOf(pm).addIntentFilterForActivity(send, filter);
    }

    /**
     * Fills a ShareInfo with the channel, content, link and picture path and calls the named
     * method through callSGMethod; the callback appends each reported code to codes.
     */
    private Object share(String method, String channel, String picturePath, List<Integer> codes) {
        ShareInfo info = new ShareInfo();
        info.setShareChannel(channel);
        info.setShareContent("Come and play");
        info.setShareLinkUrl("http://127.0.0.1:18089/user");
        info.setSharePicturePath(picturePath);
        SGGenericCallBack callback = (code, custom, result) -> codes.add(code);
        return SGJuHeProject.getInstance().callSGMethod(method, info, callback, "share");
    }

    @Test
    public void shareALinkThroughTheSheetAndTheSystemChooser() throws Exception {
        // Two apps that accept shared text are present when the share starts.
        install("com.android.messaging", "Messages");
        install("com.whatsapp", "WhatsApp");
        share("shareLinkToApps", "", "", new ArrayList<>());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView sheet = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The sheet lists two rows, and row 1 has no item behind it.
        assertEquals(2, sheet.getCount());
        assertNull(sheet.getItemAtPosition(1));
        // Tapping row 1 (position 1, id 1) ends in a system chooser rather than a direct send.
        sheet.performItemClick(null, 1, 1);
        waitFor(() -> !outside.isEmpty());
        Intent chooser = outside.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent wrapped in the chooser is aimed at the com.android.messaging package.
        assertEquals("com.android.messaging", send.getPackage());
        // The shared text is the content and the link joined by "#".
        assertEquals("Come and play#http://127.0.0.1:18089/user", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAnImageToWhatsAppOnlyWhenItIsThere() throws Exception {
        // WhatsApp is not yet installed, so the share shows the ks_string_share_whatsapp_uninstall
        // toast and sends no intent.
        share("shareImageToApps", "WhatsApp", "/sdcard/shot.png", new ArrayList<>());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(host.getResources().getIdentifier("ks_string_share_whatsapp_uninstall", "string", host.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertTrue(outside.isEmpty());

        install("com.whatsapp", "WhatsApp");
        // A real 4x4 PNG written to the cache directory, so the shared path names an existing
        // file.
        File shot = new File(host.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share("shareImageToApps", "WhatsApp", shot.getPath(), new ArrayList<>());
        waitFor(() -> !outside.isEmpty());
        Intent send = outside.get(0);
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Share"), send.getComponent());
        assertEquals("image/*", send.getType());
        // a file path goes to the other app as a content Uri that it can open
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /**
     * Depth-first search of the view tree for the first ListView; null when there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
