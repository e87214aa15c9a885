// Stand-in for the Lebian update SDK (com.excelliance.assetsonly.LebianSdk): asks the game's update service whether an update exists;
// answers later on the main looper that none is available.
package com.excelliance.assetsonly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LebianSdk {
    public static final int NO_UPDATE = 0;

    public interface QueryUpdateCallback {
        void onResult(int code);
    }

    public static void queryUpdate(Context context, QueryUpdateCallback callback, String playerId) {
        System.out.println("LebianSdk queryUpdate playerId=" + playerId + " -> NO_UPDATE(" + NO_UPDATE + ")");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(NO_UPDATE));
    }
}
