/*
 * Stand-in for the LINE SDK (a sign-in service): the access token a login gives.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LineAccessToken{accessToken='" + accessToken + "'}";
    }
}
