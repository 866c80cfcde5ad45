/*
 * Defines channel id constants for the fun channels and static helpers that test whether a channel
 * is active through SGChannelUtil.isFunChannel and read SGChannel entries from the map returned by
 * SDKFactory.getFunSDKs.
 */
package com.welrevio.client.sdk.api;

import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.api.utils.SGChannelUtil;
import com.welrevio.client.inner.SGChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwSDKConfig {

    public static final String FUN_CHANNEL_ID_GP = "google";
    public static final String FUN_CHANNEL_ID_GPGAME ="googlegame";
    public static final String FUN_CHANNEL_ID_FB = "facebook";
    public static String FUN_CHANNEL_OVERSEAS = "sgoverseas";

    /**
     * Copies the map's values into a new list in key-set iteration order, so their order follows
     * the map implementation and changing the returned list leaves the factory map as it is.
     */
    public static List<SGChannel> getFunChannelIds(){
        List<SGChannel> funChannelIds = new ArrayList<SGChannel>();
        Map<String, SGChannel> map = SDKFactory.getFunSDKs();
        for (String key :map.keySet()) {
            funChannelIds.add(map.get(key));
        }
        return  funChannelIds;
    }


    public static final String DEBUG_MODE = "debugMode";

    /**
     * 是否是FB海外渠道
     */
    public static boolean isFbFunChannel(){
        return SGChannelUtil.isFunChannel(FUN_CHANNEL_ID_FB);
    }

    /**
     * 是否是GP海外渠道(GOOGLE 仅登录方式)
     */
    public static boolean isGpFunChannel(){
        return SGChannelUtil.isFunChannel(FUN_CHANNEL_ID_GP);
    }

    /**
     * 是否是GOOGLEGAME海外渠道
     */
    public static boolean isGpGameFunChannel(){
        return SGChannelUtil.isFunChannel(FUN_CHANNEL_ID_GPGAME);
    }

    /**
     * Returns null when isFunChannel rejects the id, and also when it accepts an id that has no
     * entry in the map.
     */
    public static SGChannel getFunChannel(String channelId) {
        SGChannel sgChannel = null;
        if(SGChannelUtil.isFunChannel(channelId)){
            Map<String, SGChannel> map = SDKFactory.getFunSDKs();
            sgChannel = map.get(channelId);
        }
        return sgChannel;
    }
}
