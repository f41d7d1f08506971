/*
 * Stand-in for Crashlytics (a crash-reporting service): crash() throws, as the real one does.
 */
package com.crashlytics.android;

public final class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    private Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
