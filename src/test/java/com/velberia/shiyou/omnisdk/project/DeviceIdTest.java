/*
 * Starts the game activity under Robolectric and checks the device id the SDK keeps in
 * SharePreferenceUtils. An empty stored id must be filled with the advertising id, and an id that
 * is already stored must be kept. Each test idles the main looper in a polling loop, since the id
 * may change after setup returns.
 */
package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.teltafen.common.LazerApplication;
import com.teltafen.common.UnityCydarioActivity;
import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class DeviceIdTest {

    @Test
    public void theFirstStartTakesTheAdvertisingIdAsTheDeviceId() throws Exception {
        // the SDK's preferences outlive each test's app in this JVM: this start is the device's first
        SharePreferenceUtils.INSTANCE.setDeviceId("");
        Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        // Up to 200 passes of 50 ms (10 s), running the main looper's tasks each time, until the
        // id is no longer empty.
        for (int i = 0; i < 200 && SharePreferenceUtils.INSTANCE.getDeviceId().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId(),
                SharePreferenceUtils.INSTANCE.getDeviceId());
    }

    @Test
    public void aLaterStartKeepsTheStoredDeviceId() throws Exception {
        SharePreferenceUtils.INSTANCE.setDeviceId("device-42");
        Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        // Waits up to 2 s for the stored id to change; since it should not, the loop normally runs
        // out and the assert then checks that the id stayed.
        for (int i = 0; i < 40 && SharePreferenceUtils.INSTANCE.getDeviceId().equals("device-42"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("device-42", SharePreferenceUtils.INSTANCE.getDeviceId());
    }
}
