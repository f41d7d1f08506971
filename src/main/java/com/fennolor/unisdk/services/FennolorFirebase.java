/*
 * Messaging service that the system creates itself, bridged to the game through static fields. The
 * adapter stores an activity and two listeners, and each Firebase callback forwards its token or
 * message data to the matching listener through activity.runOnUiThread. Until setActivity and the
 * relevant listener setter have both run, tokens and messages are dropped, not queued. Setting a
 * listener to null stops forwarding again.
 */
package com.fennolor.unisdk.services;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's Firebase messaging service: hands new tokens and received messages to the listeners
 * set by the adapter, on the activity's UI thread.
 */
public class FennolorFirebase extends FirebaseMessagingService {
    /**
     * Static because the service instance is not built by the adapter; class state is the only
     * place both sides can reach.
     */
    private static Activity activity;
    private static FennolorFirebaseInterface.TokenRefresh tokenRefreshListener;
    private static FennolorFirebaseInterface.Notification notificationListener;

    public static void setActivity(Activity _activity) {
        activity = _activity;
    }

    public static void setFirebaseTokenRefreshListener(FennolorFirebaseInterface.TokenRefresh listener) {
        tokenRefreshListener = listener;
    }

    public static void setFirebaseNotificationListener(FennolorFirebaseInterface.Notification listener) {
        notificationListener = listener;
    }

    @Override
    public void onNewToken(final String token) {
        // The listener is read into a local once, so the Runnable calls the same listener that
        // passed the null check even if a setter replaces the field before the Runnable runs.
        final FennolorFirebaseInterface.TokenRefresh listener = tokenRefreshListener;
        if (activity != null && listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTokenRefresh(token);
                }
            });
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        final FennolorFirebaseInterface.Notification listener = notificationListener;
        if (activity != null && listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getData is read inside the Runnable, on the UI thread, when the Runnable
                    // runs.
                    listener.onNotification(message.getData());
                }
            });
        }
    }
}
