/*
 * Reads a whole input stream into memory, parses it as one JSON object and turns its "init",
 * "login" and "pay" objects into maps from key to Param, which the three getters return. The
 * constructor closes the stream itself. Any read or parse failure becomes an
 * IllegalArgumentException, so a reader that exists always holds all three maps.
 */
package com.fennolor.sdk.core.config;

import com.fennolor.sdk.core.param.Param;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel config, a JSON object whose "init", "login" and "pay" objects map each key to
 * its value.
 */
public class ConfigReader {
    private final Map<String, Param> initConfig;
    private final Map<String, Param> loginConfig;
    private final Map<String, Param> payConfig;

    public ConfigReader(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Try-with-resources closes the caller's stream even when reading or parsing throws.
        try (InputStream input = in) {
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole stream is buffered, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes whole.
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            initConfig = section(config, "init");
            loginConfig = section(config, "login");
            payConfig = section(config, "pay");
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("config can not be read", e);
        }
    }

    private static Map<String, Param> section(JSONObject config, String name) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();
        // A section that is absent or is not an object gives an empty map, never null, so callers
        // can look keys up without a null check.
        JSONObject values = config.optJSONObject(name);
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A getString failure propagates as JSONException and the constructor turns it
                // into IllegalArgumentException.
                params.put(key, new Param(values.getString(key)));
            }
        }
        return params;
    }

    public Map<String, Param> getInitConfig() {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return payConfig;
    }
}
