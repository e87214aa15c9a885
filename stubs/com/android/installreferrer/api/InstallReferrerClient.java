// Stand-in for the Play Install Referrer library (com.android.installreferrer.api.InstallReferrerClient): connects (OK, later on the main
// looper) and answers with the store's referrer for an organic install, printing each call.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        System.out.println("InstallReferrer startConnection");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    /**
     * Needs no finished connection, unlike the library, which then throws IllegalStateException.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        long installTime;
        try {
            // Install begin is the package's first install time in whole seconds (5123 ms gives
            // 5); the click time is fixed at 0.
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException(e.getMessage());
        }
        ReferrerDetails details = new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, installTime, false);
        System.out.println("InstallReferrer getInstallReferrer -> referrer=" + details.getInstallReferrer() + " installBegin=" + installTime);
        return details;
    }

    public void endConnection() {
        System.out.println("InstallReferrer endConnection");
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
