// Stand-in for SafeDK's CreativeInfoManager (the SafeDK SDK can't be had here): keeps which SDK
// plays a video in which player, until the video completes.
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.WeakHashMap;

public class CreativeInfoManager {
    private static final Map<MediaPlayer, String> playing = new WeakHashMap<>();

    public static synchronized void a(String sdkPackage, MediaPlayer player) {
        playing.put(player, sdkPackage);
    }

    public static synchronized void a(String sdkPackage, MediaPlayer player, FileDescriptor fd) {
        playing.put(player, sdkPackage);
    }

    public static synchronized void onVideoCompleted(String sdkPackage, MediaPlayer player) {
        playing.remove(player);
    }
}
