/*
 * Opens the SDK's in-app browser through BrowserUtils.startBrowser and checks what the loaded page
 * sees. That covers the URL and extra headers given to the WebView, the page fetched through the
 * SDK's WebViewClient, and the answers of the JavaScript bridge registered as syAndroid. open
 * builds BrowserActivity from the Intent the application recorded, so the activity receives the
 * extras the SDK put in. webView finds the view by looking up the web_view resource id by name.
 */
package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.teltafen.common.LazerApplication;
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils;
import com.velberia.shiyou.omnisdk.basic.UtilsExtensionsKt;
import com.velberia.shiyou.omnisdk.project.ui.BrowserActivity;
import com.velberia.shiyou.omnisdk.project.utils.BrowserUtils;
import com.velberia.shiyou.omnisdk.project.web.JSImpl;
import com.velberia.shiyou.omnisdk.project.web.WebViewClientImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import standin.OmniWebRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class BrowserTest {
    /**
     * Full URL of the help page served by the local server.
     */
    private static final String PAGE = StandInServer.BASE_URL + OmniWebRoutes.PAGE;

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the browser as the SDK does and returns the activity it started. */
    private BrowserActivity open(String url, String customParams) {
        BrowserUtils.INSTANCE.startBrowser(app, url, customParams);
        // getNextStartedActivity consumes the recorded Intent, so each open call checks the
        // activity started by its own startBrowser call.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
    }

    private static WebView webView(BrowserActivity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
    }

    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the whole response body and decodes it as UTF-8, the encoding the intercepted
        // page declares.
        response.getData().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void aServedPageOpensAndItsJsBridgeAnswers() throws Exception {
        // Setting the device id before opening lets getDeviceInfo be checked against a known
        // value.
        UtilsExtensionsKt.setDeviceId(SharePreferenceUtils.INSTANCE, "device-42");
        BrowserActivity activity = open(PAGE, "");
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // the page is fetched through the SDK's client (OkHttp) from the stand-in server
        WebResourceResponse page = ((WebViewClientImpl) shadow.getWebViewClient()).shouldInterceptRequest(web, PAGE);
        assertEquals("text/html", page.getMimeType());
        assertEquals("utf-8", page.getEncoding());
        assertTrue(read(page).contains("<title>Omni help centre</title>"));

        JSImpl js = (JSImpl) shadow.getJavascriptInterface("syAndroid");
        assertEquals("device-42", new JSONObject(js.getDeviceInfo()).getString("deviceId"));
        js.toCopy("copied from the page");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied from the page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("1001", new JSONObject(js.getSGAppInfo()).getString("OmniAppId"));

        // After closeWeb the activity is finishing, and the bridge's getDeviceInfo returns an
        // empty string instead of device JSON.
        js.closeWeb();
        assertTrue(activity.isFinishing());
        // a closed page's bridge does nothing more
        assertEquals("", js.getDeviceInfo());
    }

    @Test
    public void theGamesParamsGiveTheTitleAndHeadersAndReachThePage() {
        // The title entry becomes the action bar title, and lang is sent as an HTTP header named
        // lang on the page load. Both bridge getters hand back the whole params string unchanged.
        String params = "{\"title\":\"Events\",\"lang\":\"en\"}";
        BrowserActivity activity = open(PAGE, params);
        ShadowWebView shadow = shadowOf(webView(activity));

        assertEquals("Events", activity.getSupportActionBar().getTitle());
        assertEquals("en", shadow.getLastAdditionalHttpHeaders().get("lang"));
        JSImpl js = (JSImpl) shadow.getJavascriptInterface("syAndroid");
        assertEquals(params, js.getCpParams());
        assertEquals(params, js.getCpCustomParams());
    }

    @Test
    public void smsLinksGoToTheMessagingAppAndFailedFetchesFallBackToTheWebView() {
        WebView web = webView(open(PAGE, ""));
        WebViewClientImpl client = (WebViewClientImpl) shadowOf(web).getWebViewClient();

        // An sms: link returns true and starts an ACTION_SENDTO Intent with the same URI. An
        // ordinary page returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE));

        // A fetch the server cannot answer, here an unknown path, yields null, which lets the
        // WebView load the URL on its own. A served page yields a response.
        assertNull(client.shouldInterceptRequest(web, StandInServer.BASE_URL + "/omni/web/missing"));
        assertNotNull(client.shouldInterceptRequest(web, PAGE));
    }
}
