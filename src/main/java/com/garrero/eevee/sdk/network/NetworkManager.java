package com.garrero.eevee.sdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Reports the device's network state.
 */
public class NetworkManager {

    private final ConnectivityManager manager;

    public NetworkManager(@NonNull Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Requires the ACCESS_NETWORK_STATE permission in the manifest, because the lint check is
     * suppressed here. The result reflects only the wifi network, not other connections, and is
     * false on a device without wifi.
     */
    @SuppressLint("MissingPermission")
    public Boolean isWifiConnected() {
        NetworkInfo wifi = manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        return wifi != null && wifi.isConnected();
    }
}
