/*
 * Stand-in for the LINE SDK (a sign-in service): the credential a login gives.
 */
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LineCredential{accessToken=" + accessToken + "}";
    }
}
