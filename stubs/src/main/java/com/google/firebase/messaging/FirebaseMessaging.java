/*
 * Stand-in for Firebase Cloud Messaging (not served; its backend is Google's): keeps the topics
 * this app is subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.TreeSet;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase returns a Task here and rejects invalid topic names; this stub does neither.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getTopics() {
        return new TreeSet<String>(topics);
    }
}
