package com.welrevio.client.api.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel lists of the config (welrevio_config.properties): SgChannelId names the packed
 * channels, SgDataChannels the data agents and HwFunChannels the fun channels, each a comma
 * separated list. The first packed channel is the login channel; every packed channel can pay.
 */
public class SGChannelUtil {
    private static final String CONFIG_KEY_SG_CHANNEL_ID = "SgChannelId";

    public static String getPackageChannelIds() {
        return SGInfo.getValue(CONFIG_KEY_SG_CHANNEL_ID);
    }

    public static List<String> getChannelIds() {
        return split(getPackageChannelIds());
    }

    /**
     * Null when no channel is configured.
     */
    public static String getLoginChannelId() {
        List<String> ids = getChannelIds();
        return ids.isEmpty() ? null : ids.get(0);
    }

    public static List<String> getPayChannelIds() {
        return getChannelIds();
    }

    public static List<String> getDataChannels() {
        return split(SGInfo.getDataChannels());
    }

    public static List<String> getFunChannels() {
        return split(SGInfo.getFunChannels());
    }

    public static boolean isFunChannel(String channelId) {
        return getFunChannels().contains(channelId);
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
