/*
 * Stand-in for Firebase Instance ID (not served; its tokens come from Google's servers): makes one
 * token for the process and answers it through a real play-services Task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // The task is already complete here, unlike Firebase, whose task completes later, once its
        // servers answer.
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
