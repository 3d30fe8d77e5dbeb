// Stand-in for the Facebook SDK's AccessToken: the token of the user picked in the stand-in login.
package com.facebook;

import android.os.Bundle;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token, applicationId, userId;
    private final Set<String> permissions;
    private final Date expires;
    /** The user's fields (id, name, email, picture) as the stand-in login got them; what /me answers from. */
    final Bundle user;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions, Bundle user) {
        this.token = token; this.applicationId = applicationId; this.userId = userId;
        this.permissions = new HashSet<>(permissions);
        this.expires = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        this.user = user == null ? new Bundle() : user;
    }

    /**
     * Only a static field is set here, unlike the SDK, which also caches the token so it outlives
     * the process.
     */
    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public boolean isExpired() { return new Date().after(expires); }
}
