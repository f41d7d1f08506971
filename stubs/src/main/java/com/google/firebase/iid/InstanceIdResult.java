/*
 * Stand-in for Firebase Instance ID's result (not served): the token of this app instance.
 */
package com.google.firebase.iid;

/**
 * Only getToken is declared, unlike Firebase's result, which also has getId.
 */
public interface InstanceIdResult {
    String getToken();
}
