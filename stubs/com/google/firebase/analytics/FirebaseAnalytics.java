// Stand-in for Google Analytics for Firebase (com.google.firebase.analytics.FirebaseAnalytics): prints each logged event with its params.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet())
                values.put(key, params.get(key));
        }
        // Prints the event with its params sorted by key, instead of sending it to Analytics.
        System.out.println("FirebaseAnalytics logEvent " + name + " " + values);
    }
}
