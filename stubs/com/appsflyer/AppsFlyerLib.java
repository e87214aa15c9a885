// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): prints each call with its arguments.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Keeps no state: start, stop and logEvent send and change nothing, where the SDK reports to
 * AppsFlyer's servers.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The listener and context are ignored.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionDataListener, Context context) {
        System.out.println("AppsFlyer init devKey=" + devKey);
        return this;
    }

    public void setAndroidIdData(String androidId) {
        System.out.println("AppsFlyer setAndroidIdData androidId=" + androidId);
    }

    public void start(Context context, String devKey) {
        System.out.println("AppsFlyer start devKey=" + devKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer logEvent eventName=" + eventName + " eventValues=" + eventValues);
    }

    public void setCustomerUserId(String id) {
        System.out.println("AppsFlyer setCustomerUserId id=" + id);
    }

    public void updateServerUninstallToken(Context context, String token) {
        System.out.println("AppsFlyer updateServerUninstallToken token=" + token);
    }

    public void setCurrencyCode(String currencyCode) {
        System.out.println("AppsFlyer setCurrencyCode currencyCode=" + currencyCode);
    }

    public void stop(boolean shouldStop, Context context) {
        System.out.println("AppsFlyer stop shouldStop=" + shouldStop);
    }
}
