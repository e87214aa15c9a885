/*
 * Builds a title-less loading dialog in code, a spinner and a message side by side, and shows it
 * at once. closeDialog dismisses it again.
 */
package com.fenverio.paradise.lost.z.empire.android.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {

    // A loading dialog (spinner and message) that the user can't dismiss.
    public static Dialog createLoadingDialog(Context context, String message) {
        // 16 dp turned into pixels; at density 2.0 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Back and outside taps can't close it, so closeDialog is the only way out.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or for a dialog that is already hidden.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
