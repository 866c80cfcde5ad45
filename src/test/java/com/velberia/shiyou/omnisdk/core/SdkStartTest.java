/*
 * Tests that LazerApplication, set as the Robolectric application, starts the SDK from its config
 * asset, filling the channel, plugin, init, info and URL singletons. Other tests check how
 * ChannelManager and PluginManager load entity lists. fresh() makes a new manager through its
 * private no-argument constructor, so a load runs on an empty instance and not on the singleton
 * the application has already filled. load$game_sdk is the name Java sees for an internal Kotlin
 * function of the game_sdk module.
 */
package com.velberia.shiyou.omnisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltafen.common.LazerApplication;
import com.velberia.shiyou.omnisdk.channel.website.OmniChannel;
import com.velberia.shiyou.omnisdk.core.channel.ChannelManager;
import com.velberia.shiyou.omnisdk.core.config.SDKInfo;
import com.velberia.shiyou.omnisdk.core.entity.SupportPlatform;
import com.velberia.shiyou.omnisdk.core.manager.ChannelEntity;
import com.velberia.shiyou.omnisdk.core.manager.InitManager;
import com.velberia.shiyou.omnisdk.core.manager.PluginEntity;
import com.velberia.shiyou.omnisdk.core.manager.UrlManager;
import com.velberia.shiyou.omnisdk.core.plugin.GeneralPlugin;
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class SdkStartTest {

    /** A plugin that a config names by class_name. */
    public static class NamedPlugin extends GeneralPlugin {
        @Override
        public boolean isSupported(String functionName) {
            // Supports nothing; the test only needs a GeneralPlugin subclass that can be loaded.
            return false;
        }
    }

    private static <T> T fresh(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        // The constructor is not public, so access has to be opened first.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static ChannelEntity channel(String name) {
        // The second field is left empty and the others are built from the name; for example,
        // website gives omni-website in the fourth.
        return new ChannelEntity(name, "", name, "omni-" + name, "1");
    }

    @Test
    public void theApplicationStartsTheSdkFromTheConfigAsset() {
        assertSame(RuntimeEnvironment.getApplication(), LazerApplication.GetApplication());

        ChannelManager channels = ChannelManager.Companion.getInstance();
        assertTrue(channels.getChannel() instanceof OmniChannel);
        assertEquals("website", channels.getModel().getChannel_name());
        // the config's plugins that are in the build are loaded by the class their name gives
        for (String name : Arrays.asList("account", "facebook", "google", "googlepay")) {
            Object plugin = PluginManager.Companion.getInstance().getPlugin(name);
            String type = "com.velberia.shiyou.omnisdk.plugin." + name + ".OmniPlugin";
            // A plugin missing from the build gives null, and the check then passes on its own. A
            // plugin that did load must have the class its name gives.
            assertEquals(type, plugin == null ? type : plugin.getClass().getName());
        }

        assertEquals(SupportPlatform.OMNI_EN, InitManager.Companion.getInstance().getSupportPlatform());
        assertEquals("1001", SDKInfo.INSTANCE.getOmniAppId());
        assertEquals("website", SDKInfo.INSTANCE.getOmniChannelName());
        assertEquals("10", SDKInfo.INSTANCE.getValue("payChannelCode", ""));
        // The order URL is built from the server address in the config.
        assertEquals("http://127.0.0.1:18089/pchannel/order/create",
                UrlManager.Companion.getInstance().getSdkUrl().getPay().getOrder());
    }

    @Test
    public void aConfigWithTwoChannelsKeepsNone() throws Exception {
        ChannelManager manager = fresh(ChannelManager.class);

        manager.load$game_sdk(Arrays.asList(channel("website"),
                new ChannelEntity("copy", OmniChannel.class.getName(), "", "", "1")));

        // Both entries are kept in the list, but with two of them no channel or model is chosen.
        assertEquals(2, manager.getAllChannel().size());
        assertNull(manager.getChannel());
        assertNull(manager.getModel());
    }

    @Test
    public void aPluginIsLoadedByItsClassNameAndOnlyAPluginIsKept() throws Exception {
        PluginManager manager = fresh(PluginManager.class);

        manager.load$game_sdk(Arrays.asList(
                new PluginEntity("mine", true, 5, NamedPlugin.class.getName(), "", "", "1"),
                new PluginEntity("notaplugin", false, 0, OmniChannel.class.getName(), "", "", "1")));

        assertTrue(manager.getPlugin("mine") instanceof NamedPlugin);
        // The 5 given in the entity is the first value of the pair kept for it.
        assertEquals(5, (int) manager.getAccountPlugins().get("mine").getFirst());
        // The entry whose class is OmniChannel is not kept, so only one plugin remains.
        assertNull(manager.getPlugin("notaplugin"));
        assertEquals(1, manager.getGeneralPlugins().size());
    }
}
