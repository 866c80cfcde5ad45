// Stand-in for the Facebook SDK's AccessToken (Facebook Login can't be had here): the token that
// the login dialog's result handed back, for the account it named and the permissions granted; the
// account's profile from that result is what the stand-in GraphRequest answers with.
package com.facebook;

import android.net.Uri;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expires;
    /** The signed-in account as the login result carried it (id, name, gender, picture, friends…). */
    final Uri account;

    public AccessToken(String token, String userId, Set<String> permissions, Uri account) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
