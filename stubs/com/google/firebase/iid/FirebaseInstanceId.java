// Stand-in for Firebase's FirebaseInstanceId: a completed Task with an id and token made once per install, kept in the
// SharedPreferences file "firebase_iid_standin" once a FirebaseApp is initialized, else in memory.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid_standin";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String memoryId;
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (memoryId == null) {
            memoryId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            memoryToken = memoryId + ":standin-" + UUID.randomUUID();
        }
        String id = memoryId;
        String token = memoryToken;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (prefs.getString("token", null) == null) {
                prefs.edit().putString("id", id).putString("token", token).apply();
            }
            id = prefs.getString("id", id);
            token = prefs.getString("token", token);
        }
        return Tasks.forResult(result(id, token));
    }

    private static SharedPreferences prefs() {
        try {
            return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (IllegalStateException notInitialized) {
            return null;
        }
    }

    private static InstanceIdResult result(final String id, final String token) {
        return new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        };
    }
}
