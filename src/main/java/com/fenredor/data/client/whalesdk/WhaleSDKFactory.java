package com.fenredor.data.client.whalesdk;

/**
 * Hands out the one data SDK of the process.
 */
public class WhaleSDKFactory {
    private static IWhaleSDK instance;

    public static synchronized IWhaleSDK instance() {
        if (instance == null) {
            instance = new WhaleSDK();
        }
        return instance;
    }
}
