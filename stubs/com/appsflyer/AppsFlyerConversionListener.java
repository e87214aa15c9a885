// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerConversionListener): the conversion-data listener type AppsFlyerLib.init takes; the game passes none.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
