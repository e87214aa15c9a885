/*
 * Bridges Firebase messaging, installations and analytics to a game-side listener.
 * pluginInitialize stores the activity and the listener, initializes Firebase and requests the
 * messaging token at once; execute then dispatches string actions. Every reply goes through a
 * main-thread Handler, never straight to the listener. The listener and the background flag are
 * static, so the static sendNotification can reach the listener set by the latest pluginInitialize
 * without an instance.
 */
package com.fenverio.paradise.lost.z.empire.android.Google.Firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Push (Firebase Cloud Messaging), installation id and analytics for the game.
 * Listener callbacks are delivered on the main thread.
 */
public class FirebasePlugin {
    private static final String TAG = "FirebasePlugin";

    public interface FirebaseListener {
        void Error(String message);

        void NotificationOpen(String notification);

        void Token(String fcmToken);

        void Id(String id);

        void hasPermission(String permission);

        void BadgeNumber(int badgeNumber);
    }

    /**
     * Null until pluginInitialize; sendNotification checks for that, while execute and the token
     * and id callbacks need it set.
     */
    private static FirebaseListener listener;
    private static boolean inBackground = false;

    private Activity activity;
    /**
     * Held in memory by setBadgeNumber and read back by getBadgeNumber; it starts at 0 with each
     * new instance.
     */
    private int badgeNumber = 0;

    public void pluginInitialize(Activity activity, FirebaseListener firebaseListener) {
        this.activity = activity;
        listener = firebaseListener;
        FirebaseApp.initializeApp(activity);
        Log.d(TAG, "pluginInitialize");
        // The token is requested during init, so the listener's Token callback fires once without
        // an explicit getToken action.
        getToken();
    }

    public void execute(String action, JSONArray args) {
        Log.d(TAG, "execute " + action + " " + args);
        try {
            switch (action) {
                case "logEvent":
                    // A missing second element means no parameters; a second element that is not
                    // JSON object text throws and is reported through Error.
                    logEvent(args.getString(0), new JSONObject(args.optString(1, "{}")));
                    break;
                case "getToken":
                    getToken();
                    break;
                case "getId":
                    getId();
                    break;
                case "hasPermission":
                    // Read synchronously on the calling thread; only the reply is posted.
                    boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
                    post(() -> listener.hasPermission(String.valueOf(enabled)));
                    break;
                case "setBadgeNumber":
                    badgeNumber = args.getInt(0);
                    break;
                case "getBadgeNumber":
                    // Copied so the posted reply carries the value at request time even if
                    // setBadgeNumber runs before the post executes.
                    int number = badgeNumber;
                    post(() -> listener.BadgeNumber(number));
                    break;
                default:
                    post(() -> listener.Error("Unknown action: " + action));
            }
        } catch (JSONException e) {
            // Covers a missing or wrongly typed argument, e.g. setBadgeNumber with ["x"], where
            // getInt throws.
            post(() -> listener.Error(e.getMessage()));
        }
    }

    private void logEvent(String name, JSONObject params) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.get(key);
            // Whole numbers go in as longs and other numbers as doubles; anything else is stored
            // as its text. E.g. {"level":5,"score":1.5,"won":true} gives level=5L, score=1.5 and
            // won="true".
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else {
                bundle.putString(key, value.toString());
            }
        }
        FirebaseAnalytics.getInstance(activity).logEvent(name, bundle);
    }

    private void getToken() {
        // Completes asynchronously; the token or the failure message is posted to the main thread.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                post(() -> listener.Token(token));
            } else {
                post(() -> listener.Error(task.getException().getMessage()));
            }
        });
    }

    private void getId() {
        // Same pattern as getToken, delivering the installation id through Id.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String id = task.getResult();
                post(() -> listener.Id(id));
            } else {
                post(() -> listener.Error(task.getException().getMessage()));
            }
        });
    }

    public void clearAllNotifications() {
        NotificationManagerCompat.from(activity).cancelAll();
    }

    public static void setBackground(boolean background) {
        inBackground = background;
        Log.d(TAG, "setBackground " + background);
    }

    public static void sendNotification(Bundle bundle, Context context) {
        Log.d(TAG, "sendNotification inBackground=" + inBackground);
        // Only tapped notifications are forwarded: a bundle without a true "tap" flag, or a call
        // before any listener is set, is dropped.
        if (!bundle.getBoolean("tap") || listener == null)
            return;
        JSONObject json = new JSONObject();
        try {
            // Every bundle entry is copied as-is; if a put throws, the loop stops, the error is
            // logged and the partly filled JSON is still delivered.
            for (String key : bundle.keySet())
                json.put(key, bundle.get(key));
        } catch (JSONException e) {
            Log.e(TAG, "sendNotification " + e.getMessage());
        }
        new Handler(context.getMainLooper()).post(() -> listener.NotificationOpen(json.toString()));
    }

    private static void post(Runnable runnable) {
        // A new Handler per call, all on the main looper, so replies run in the order they are
        // posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
