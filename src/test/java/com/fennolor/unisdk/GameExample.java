/*
 * A runnable demonstration rather than an assertion test: it plays the game's side under
 * Robolectric and prints every callback. It builds an activity, initialises and logs in, prints
 * the resulting account, then runs one custom action. The action name comes from -Daction, with
 * getChannelId as the default, and the extras from -Dextra.* properties. It idles the main looper
 * before printing the return value, so answers posted to the UI thread are printed first.
 */
package com.fennolor.unisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run under Robolectric: inits the SDK with a listener that prints every
 * callback, logs in, then runs the custom action -Daction=NAME with the extras -Dextra.KEY=VALUE.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        // Sends android.util.Log output, including the adapter's own logging, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInterface.CustomActionCallBack printer = new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String name, HashMap<String, String> params) {
                System.out.println("callback " + name + " " + params);
            }
        };
        FennolorAboardSDK sdk = new FennolorAboardSDK();
        sdk.init(activity, printer);
        sdk.login();
        System.out.println("account token=" + sdk.getAccount().getToken() + " userId=" + sdk.getAccount().getUserId());

        String action = System.getProperty("action", "getChannelId");
        HashMap<String, String> extra = new HashMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                // Example: -Dextra.topic_name=news becomes the extra topic_name=news.
                extra.put(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        String result = sdk.customAction(action, extra, printer);
        // Answers that come from posted tasks, such as the Firebase token, only run once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("action " + action + " returned \"" + result + "\"");
    }
}
