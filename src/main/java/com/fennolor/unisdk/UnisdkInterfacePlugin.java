/*
 * Resolves a custom action by using its name as a key into the init config, then the login config,
 * then the pay config; the first map that holds the key wins. The value is returned and also sent
 * to the callback as onAction(name, {name=value}). Null maps are skipped, and a null return means
 * no key matched, which leaves the answer to SDKBase.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Hook for the custom actions the adapter does not list: an action named after a key of the init,
 * login or pay config answers that key's value. Null lets SDKBase answer.
 */
public final class UnisdkInterfacePlugin {
    private UnisdkInterfacePlugin() {
    }

    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
                                        Map<String, Param> payConfig, String actionName, HashMap<String, String> extra,
                                        SDKInterface.CustomActionCallBack callback) {
        // Example from CustomActionTest: an "appKey" entry with value "fennolor-app-key" returns
        // that string and records "appKey {appKey=fennolor-app-key}". If the same key were in both
        // init and pay, the init value would win.
        for (Map<String, Param> config : Arrays.asList(initConfig, loginConfig, payConfig)) {
            Param param = config == null ? null : config.get(actionName);
            if (param != null) {
                String value = param.getStringValue();
                // With a null callback the value is still returned; only the callback is skipped.
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(actionName, value);
                    callback.onAction(actionName, params);
                }
                return value;
            }
        }
        return null;
    }
}
