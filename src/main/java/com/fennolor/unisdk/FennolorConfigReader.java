/*
 * Opens the fennolor_config.json asset through the activity's AssetManager and passes the stream
 * to ConfigReader, which reads, closes and parses it. A missing asset fails at construction with
 * IllegalStateException, a malformed one with ConfigReader's IllegalArgumentException.
 */
package com.fennolor.unisdk;

import android.app.Activity;

import com.fennolor.sdk.core.config.ConfigReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads this channel's config from the fennolor_config.json asset.
 */
public class FennolorConfigReader extends ConfigReader {
    private static final String CONFIG_ASSET = "fennolor_config.json";

    public FennolorConfigReader(Activity activity) {
        super(open(activity));
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists.
     */
    private static InputStream open(Activity activity) {
        try {
            return activity.getAssets().open(CONFIG_ASSET);
        } catch (IOException e) {
            throw new IllegalStateException(CONFIG_ASSET + " is missing", e);
        }
    }
}
