/*
 * Shared Robolectric fixture. Before each test it builds a fresh activity and FennolorAboardSDK
 * and initialises them with recorder, the way GameExample does, so answers already holds the init
 * answer. recorder turns every callback into one string of the name and its params, sorted by key,
 * so tests can compare plain strings; it also keeps the last raw params map for tests that inspect
 * single values. log and extra are static helpers for reading logs and building extras.
 */
package com.fennolor.unisdk;

import android.app.Activity;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Inits a FennolorAboardSDK as GameExample does and records what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected final List<String> answers = new ArrayList<String>();
    protected HashMap<String, String> lastParams;
    protected final SDKInterface.CustomActionCallBack recorder = new SDKInterface.CustomActionCallBack() {
        @Override
        public void onAction(String name, HashMap<String, String> params) {
            // TreeMap sorts the keys, so {status=0, msg=x} prints as "{msg=x, status=0}" whatever
            // the HashMap order.
            answers.add(name + " " + new TreeMap<String, String>(params));
            lastParams = params;
        }
    };
    protected Activity activity;
    protected FennolorAboardSDK sdk;

    @Before
    public void initAsTheGameDoes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new FennolorAboardSDK();
        sdk.init(activity, recorder);
    }

    /** The messages logged under tag, one a line. */
    protected static String log(String tag) {
        StringBuilder text = new StringBuilder();
        // ShadowLog keeps every message logged so far in the test, so the text grows across calls
        // and is never reset within a test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * extra("a","1","b","2") gives {a=1, b=2}; no arguments gives an empty map. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    protected static HashMap<String, String> extra(String... keysAndValues) {
        HashMap<String, String> extra = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extra.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extra;
    }
}
