/*
 * Stand-in for the LINE SDK (a sign-in service): the signed-in user's profile.
 */
package com.linecorp.linesdk;

public class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LineProfile{userId='" + userId + "', displayName='" + displayName + "'}";
    }
}
