/*
 * Posts the notification an alarm from NotificationUtil carries, or drops it when
 * NotificationUtil.isBackground is false. The alarm's type extra serves as both the notification
 * id and the tap PendingIntent's request code, so each type has one notification and one tap
 * target, and NotificationUtil.removeNotifyMsg can cancel it by the same number.
 */
package com.fenverio.paradise.lost.z.empire.android.LocalPush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

// Receives the alarms NotificationUtil sets and posts the notification while the game is in the background.
public class LocalPushReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalPushReceiver";
    private static final String CHANNEL_ID = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type defaults to 0.
        int type = intent.getIntExtra(NotificationUtil.EXTRA_TYPE, 0);
        // A dropped alarm is not rescheduled here.
        if (!NotificationUtil.isBackground) {
            Log.d(TAG, "game in front, not posting type " + type);
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating the same id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Local push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent();
        open.setClassName(context, intent.getStringExtra(NotificationUtil.EXTRA_ACTIVITY));
        // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP reuses the
        // target activity when it is already on top.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(intent.getStringExtra(NotificationUtil.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(NotificationUtil.EXTRA_CONTENT))
                .setSubText(intent.getStringExtra(NotificationUtil.EXTRA_SUB_TEXT))
                .setSmallIcon(intent.getIntExtra(NotificationUtil.EXTRA_ICON, 0))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A later alarm of the same type replaces this notification.
        notificationManager.notify(type, builder.build());
        Log.d(TAG, "posted type " + type);
    }
}
