// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served by a
// registry; the real one registers with an outside host): the token is an id made once per install
// and kept in SharedPreferences, delivered through a real play-services-tasks Task.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Like Firebase, it takes the application from the process, as getInstance() gets no context.
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        String token = id;
        InstanceIdResult result = () -> token;
        return Tasks.forResult(result);
    }
}
