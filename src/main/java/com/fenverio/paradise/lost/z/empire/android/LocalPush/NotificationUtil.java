/*
 * Schedules local notifications as one-shot alarms aimed at LocalPushReceiver and cancels them
 * again. Each NotifyObject's fields travel to the receiver as intent extras under the keys below,
 * and its type selects both the alarm's PendingIntent and the posted notification's id. The map
 * keys are not read; only the objects' own type values matter.
 */
package com.fenverio.paradise.lost.z.empire.android.LocalPush;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class NotificationUtil {

    private static final String TAG = "NotificationUtil";

    /**
     * Extra keys shared with LocalPushReceiver, which reads them back; both sides must use the
     * same names.
     */
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SUB_TEXT = "subText";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_ACTIVITY = "activityClass";

    // The game sets it in onPause/onResume. Starts true: when an alarm starts the process again, the game is not in front.
    public static boolean isBackground = true;

    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> notifyObjects) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Two objects with the same type share one PendingIntent, so the later one replaces the
        // earlier alarm and its extras.
        for (NotifyObject obj : notifyObjects.values()) {
            Intent intent = new Intent(context, LocalPushReceiver.class);
            intent.putExtra(EXTRA_TYPE, obj.type);
            intent.putExtra(EXTRA_TITLE, obj.title);
            intent.putExtra(EXTRA_SUB_TEXT, obj.subText);
            intent.putExtra(EXTRA_CONTENT, obj.content);
            intent.putExtra(EXTRA_ICON, obj.icon);
            // Only the class name travels, and the receiver rebuilds the tap intent from it;
            // activityClass must be set.
            intent.putExtra(EXTRA_ACTIVITY, obj.activityClass.getName());
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; e.g.
            // System.currentTimeMillis() + 3600000 fires about an hour later, and a time already
            // past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, obj.firstTime, alarmIntent(context, obj.type, intent));
            Log.d(TAG, "alarm set, type " + obj.type + " at " + obj.firstTime);
        }
    }

    public static void removeNotifyMsg(Context context, int type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A bare intent to the receiver is enough to match, since extras do not count when
        // PendingIntents are compared.
        alarmManager.cancel(alarmIntent(context, type, new Intent(context, LocalPushReceiver.class)));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a notification of this type that is already showing.
        notificationManager.cancel(type);
        Log.d(TAG, "removed, type " + type);
    }

    // Same request code and receiver give the same PendingIntent, so removeNotifyMsg cancels what notifyByAlarm set.
    private static PendingIntent alarmIntent(Context context, int type, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the new
        // intent's.
        return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
