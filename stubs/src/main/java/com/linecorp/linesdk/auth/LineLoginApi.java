/*
 * Stand-in for the LINE SDK (a sign-in service): builds the intent that starts a LINE login for a
 * channel, and reads the result that the LINE app puts in the intent it returns (extras
 * response_code, access_token, user_id, display_name, error_message).
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        // The context is ignored and an implicit ACTION_LOGIN intent is built, whereas the LINE
        // SDK gives an explicit intent for its own login activity.
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("Callback intent is null"));
        }
        String code = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        LineApiResponseCode responseCode = LineApiResponseCode.INTERNAL_ERROR;
        for (LineApiResponseCode known : LineApiResponseCode.values()) {
            if (known.name().equals(code)) {
                responseCode = known;
            }
        }
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null,
                    new LineApiError(String.valueOf(intent.getStringExtra(EXTRA_ERROR_MESSAGE))));
        }
        return new LineLoginResult(responseCode,
                new LineProfile(intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_DISPLAY_NAME)),
                new LineCredential(new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN))), null);
    }
}
