/*
 * Two single-method listeners that FennolorFirebase calls on the activity's UI thread: one
 * receives a new token, the other a received message's data map.
 */
package com.fennolor.unisdk.services;

import java.util.Map;

/**
 * Listeners through which FennolorFirebase hands Firebase messaging events on.
 */
public interface FennolorFirebaseInterface {

    interface TokenRefresh {
        void onTokenRefresh(String token);
    }

    interface Notification {
        void onNotification(Map<String, String> data);
    }
}
