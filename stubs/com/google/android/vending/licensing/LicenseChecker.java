// Stand-in for Google Play's licensing library (LVL) and Play's licence server, which Play's expansion-file downloader
// asks before it downloads anything: this stand-in always refuses (dontAllow(Policy.NOT_LICENSED)), whatever key,
// setting or start.
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {

    private static final String TAG = "LicenseChecker";

    private final String packageName;

    public LicenseChecker(Context context, String encodedPublicKey) {
        packageName = context.getPackageName();
    }

    // Answers on the caller's thread.
    public void checkAccess(LicenseCheckerCallback callback) {
        Log.d(TAG, "licence check for " + packageName + ": not licensed");
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
