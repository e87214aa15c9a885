package com.fenverio.paradise.lost.z.empire.android.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenAdapterUtil {

    // The window has a display cutout (notch). Known only from API 28 and once the window is attached.
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    // The status bar height in pixels, 0 when the platform has no such dimension.
    public static int getScreenBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
