package com.fenverio.paradise.lost.z.empire.android.ObbDownloader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;

// Asks Google Play to download the main expansion file (OBB) when it is missing. Play's downloader first checks
// the app's licence with Play's licence server; this activity shows the outcome and stays until the game finishes it.
public class ObbDownloaderActivity extends Activity {

    private static final String TAG = "ObbDownloaderActivity";
    // The app's licence key from the Play Console.
    private static final String BASE64_PUBLIC_KEY = "";

    public static ObbDownloaderActivity Instance;

    private TextView statusText;

    // The main expansion file main.<versionCode>.<packageName>.obb is in the app's OBB folder.
    public static boolean expansionFilesDelivered(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String fileName = "main." + versionCode + "." + context.getPackageName() + ".obb";
        return new File(context.getObbDir(), fileName).exists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        if (expansionFilesDelivered(this)) {
            Log.d(TAG, "expansion files delivered");
            finish();
            return;
        }
        statusText = new TextView(this);
        statusText.setText("Asking Google Play to download the game data...");
        setContentView(statusText);
        new LicenseChecker(this, BASE64_PUBLIC_KEY).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                Log.d(TAG, "licensed, Google Play downloads the game data");
                showStatus("Google Play is downloading the game data...");
            }

            @Override
            public void dontAllow(int reason) {
                Log.d(TAG, "not licensed: " + reason);
                showStatus("The download can't start because this app isn't licensed by Google Play.");
            }
        });
    }

    private void showStatus(final String text) {
        runOnUiThread(() -> statusText.setText(text));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Instance == this) {
            Instance = null;
        }
    }
}
