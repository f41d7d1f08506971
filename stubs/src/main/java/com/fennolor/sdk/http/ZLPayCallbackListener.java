/*
 * Stand-in for the maker's FennoLor SDK (not served): the listener for payment answers.
 */
package com.fennolor.sdk.http;

public interface ZLPayCallbackListener {
    void onResponse(int state, String data, String orderid);
}
