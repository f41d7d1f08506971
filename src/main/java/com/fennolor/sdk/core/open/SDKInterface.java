/*
 * Declares the two callbacks the SDK calls into game code: one carries a named result with string
 * parameters, the other only signals that a lifecycle call has finished.
 */
package com.fennolor.sdk.core.open;

import java.util.HashMap;

/**
 * Callbacks through which the SDK answers the game.
 */
public interface SDKInterface {

    /**
     * Receives every result and event: name is the action ("init", "login", "pay", an event or a
     * custom action's answer) and params its values.
     */
    interface CustomActionCallBack {
        /**
         * SDKBase builds a new map for every call, so one call's map is never reused for the next.
         */
        void onAction(String name, HashMap<String, String> params);
    }

    /**
     * Tells the game that a lifecycle call has been handled.
     */
    interface CompleteCallBack {
        void onComplete();
    }
}
