// Stand-in for Google Play's licensing library (LVL): how LicenseChecker reports the licence server's answer.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
