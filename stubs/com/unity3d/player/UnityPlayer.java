// Stand-in for the Unity engine's message entry (the engine is not rebuilt): each message sent to
// the game is recorded, so a start runner or a test can show and check what the game was told.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** One message to the game: the receiving object, its method and the payload. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String payload;

        Message(String gameObject, String method, String payload) {
            this.gameObject = gameObject;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + payload + ")";
        }
    }

    private static final List<Message> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        synchronized (MESSAGES) {
            MESSAGES.add(new Message(gameObject, method, payload));
        }
    }

    /** Hands back the messages sent since the last call, and forgets them. */
    public static List<Message> takeMessages() {
        synchronized (MESSAGES) {
            List<Message> taken = new ArrayList<>(MESSAGES);
            MESSAGES.clear();
            return taken;
        }
    }
}
