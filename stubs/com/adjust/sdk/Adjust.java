// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): prints the config it starts with and each tracked event.
package com.adjust.sdk;

public class Adjust {
    public static void onCreate(AdjustConfig config) {
        System.out.println("Adjust onCreate appToken=" + config.appToken + " environment=" + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust trackEvent name=" + event.eventToken + " callbackParams=" + event.callbackParameters);
    }
}
