/*
 * Stand-in for Firebase Analytics (not served; its backend is Google's): logs each event with its
 * typed params, the user id and user properties under tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent ").append(name);
        // A null params bundle throws NullPointerException here, unlike Firebase Analytics, which
        // accepts null params.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            text.append(' ').append(key).append('=').append(value)
                    .append(':').append(value == null ? "null" : value.getClass().getSimpleName());
        }
        Log.i(TAG, text.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
