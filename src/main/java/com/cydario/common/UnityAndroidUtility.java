package com.cydario.common;

import com.unity3d.player.UnityPlayer;

/**
 * Replies to the Unity game: the scene holds a GameObject named "SDKListener" with a method of
 * each message's name, which gets the payload.
 */
public class UnityAndroidUtility {
    private static final String GAME_OBJECT = "SDKListener";

    public static void CallUnity(String methodName, String payload) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, payload);
    }
}
