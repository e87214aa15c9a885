// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the push token, made once per install and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // A local random UUID, unlike FCM, whose token comes from its servers; the returned
            // Task is already complete.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        System.out.println("FirebaseMessaging getToken -> " + token);
        return Tasks.forResult(token);
    }
}
