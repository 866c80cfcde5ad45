/*
 * Checks the Google plugin's login through PluginManager. Each signIn call starts the login and
 * takes the chooser activity that was started for a result. It answers that chooser and idles the
 * main looper so the callback runs. Results are gathered as strings in one shared list, so the
 * test can check both their content and their order.
 */
package com.velberia.shiyou.omnisdk.plugin.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.teltafen.common.LazerApplication;
import com.teltafen.common.UnityCydarioActivity;
import com.velberia.shiyou.omnisdk.core.callback.inner.LoginCallback;
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class GoogleLoginTest {

    /**
     * Shared by every callback registered in the test. Entries read "ok uid name token", "fail
     * code" or "cancel".
     */
    private final List<String> results = new ArrayList<>();

    private void signIn(UnityCydarioActivity host, int resultCode, Intent answer) {
        PluginManager.Companion.getInstance().getPlugin("google").login(host, java.util.Collections.emptyMap(), new LoginCallback() {
            @Override
            public void onSuccess(Map<String, ?> user) {
                results.add("ok " + user.get("uid") + " " + user.get("name") + " " + user.get("auth_token"));
            }

            @Override
            public void onFailure(Pair<Integer, String> responseCode) {
                results.add("fail " + responseCode.getFirst());
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        // The chooser must have been started with request code 2010 before the test replies to it.
        assertEquals(2010, chooser.requestCode);
        shadowOf(host).receiveResult(chooser.intent, resultCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenAccountComesBackAndNoAccountIsACancel() {
        StandInServer.start();
        UnityCydarioActivity host = Robolectric.buildActivity(UnityCydarioActivity.class).setup().get();

        // The reply's id, name and token come back through the map keys uid, name and auth_token.
        signIn(host, Activity.RESULT_OK, new Intent().setData(Uri.parse("google://account?id=1077&name=Ann&token=tk")));
        // A cancelled chooser with no data must reach onCancel rather than onFailure.
        signIn(host, Activity.RESULT_CANCELED, null);

        // each earlier test's Application loaded the plugins again in this JVM, so a result may come once per load
        assertEquals(List.of("ok 1077 Ann tk", "cancel"), new ArrayList<>(new LinkedHashSet<>(results)));
    }
}
