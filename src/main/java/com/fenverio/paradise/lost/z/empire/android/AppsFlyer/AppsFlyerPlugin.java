/*
 * Forwards attribution and in-app events to the AppsFlyer SDK, taking arguments as JSON arrays or
 * JSON text. initSdk must run first: it starts the SDK and stores the activity that trackEvent,
 * updateServerUninstallToken and the stop command later pass to the SDK. Methods that read
 * arguments catch a JSONException and log it instead of throwing it.
 */
package com.fenverio.paradise.lost.z.empire.android.AppsFlyer;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AppsFlyer attribution and in-app events for the game.
 */
public class AppsFlyerPlugin {
    private static final String TAG = "AppsFlyerPlugin";

    private Activity activity;

    public void initSdk(String dwParameters, Activity activity, String deviceId) {
        this.activity = activity;
        try {
            // dwParameters is JSON array text whose first element is the dev key, e.g. ["abc"]
            // gives abc; bad text or an empty array throws here and skips all SDK setup below.
            String devKey = new JSONArray(dwParameters).getString(0);
            AppsFlyerLib.getInstance().init(devKey, null, activity.getApplicationContext());
            // Set between init and start, so the device id is already in place when the SDK
            // starts.
            AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
            AppsFlyerLib.getInstance().start(activity, devKey);
            Log.d(TAG, "initSdk devKey=" + devKey + " deviceId=" + deviceId);
        } catch (JSONException e) {
            Log.e(TAG, "initSdk " + e.getMessage());
        }
    }

    public void trackEvent(JSONArray args) {
        try {
            String eventName = args.getString(0);
            // A missing second element defaults to an empty object, so the event goes out with no
            // values; a second element that is not JSON object text throws and the event is not
            // logged. E.g. ["level_up","{\"level\":5}"] gives eventValues {level=5}.
            JSONObject values = new JSONObject(args.optString(1, "{}"));
            Map<String, Object> eventValues = new HashMap<>();
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                eventValues.put(key, values.get(key));
            }
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
            Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
        } catch (JSONException e) {
            Log.e(TAG, "trackEvent " + e.getMessage());
        }
    }

    public void setAppUserId(JSONArray args) {
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(args.getString(0));
        } catch (JSONException e) {
            Log.e(TAG, "setAppUserId " + e.getMessage());
        }
    }

    public void updateServerUninstallToken(JSONArray args) {
        // args is not read; the Firebase messaging token is fetched asynchronously and handed to
        // AppsFlyer in the completion listener, so the update happens after this method returns.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AppsFlyerLib.getInstance().updateServerUninstallToken(activity, task.getResult());
            } else {
                Log.e(TAG, "updateServerUninstallToken " + task.getException().getMessage());
            }
        });
    }

    public void otherMethod(JSONArray args) {
        try {
            String name = args.getString(0);
            String value = args.getString(1);
            // Both elements are required, even for stop; Boolean.parseBoolean makes any value
            // other than "true", in any letter case, mean false.
            switch (name) {
                case "setCurrencyCode":
                    AppsFlyerLib.getInstance().setCurrencyCode(value);
                    break;
                case "stop":
                    AppsFlyerLib.getInstance().stop(Boolean.parseBoolean(value), activity);
                    break;
                default:
                    Log.e(TAG, "otherMethod unknown method: " + name);
            }
        } catch (JSONException e) {
            Log.e(TAG, "otherMethod " + e.getMessage());
        }
    }
}
