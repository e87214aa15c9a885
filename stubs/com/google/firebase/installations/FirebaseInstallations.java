// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations): the installation id, made once per install and kept in the app's preferences.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<String> getId() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.installations", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // A random UUID made on the device, unlike Firebase, whose installation id is
            // registered with its servers.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        System.out.println("FirebaseInstallations getId -> " + id);
        return Tasks.forResult(id);
    }
}
