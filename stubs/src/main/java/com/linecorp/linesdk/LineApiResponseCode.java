/*
 * Stand-in for the LINE SDK (a sign-in service): how a LINE call ended.
 */
package com.linecorp.linesdk;

/**
 * The LINE SDK also has AUTHENTICATION_AGENT_ERROR, SERVER_ERROR and NETWORK_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
