/*
 * Stand-in for the maker's FennoLor SDK (not served): the listener for init and sign-in answers.
 */
package com.fennolor.sdk.http;

public interface ZLCallbackListener {
    void onResponse(int state, String data);
}
