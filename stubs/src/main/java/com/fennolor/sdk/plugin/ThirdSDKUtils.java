/*
 * Stand-in for the maker's FennoLor SDK (not served): names of the share platforms.
 */
package com.fennolor.sdk.plugin;

public final class ThirdSDKUtils {
    public static final String PLATFORM_FB = "facebook";

    private ThirdSDKUtils() {
    }
}
