// Stand-in for the Facebook SDK's LoginResult: the access token a login gave.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public final class LoginResult {
    private final AccessToken accessToken;
    public LoginResult(AccessToken accessToken) { this.accessToken = accessToken; }
    public AccessToken getAccessToken() { return accessToken; }
    public Set<String> getRecentlyGrantedPermissions() { return accessToken.getPermissions(); }
}
