/*
 * Immutable wrapper around one config value, held as the text ConfigReader read.
 */
package com.fennolor.sdk.core.param;

/**
 * One value of the channel config.
 */
public class Param {
    private final String value;

    public Param(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
