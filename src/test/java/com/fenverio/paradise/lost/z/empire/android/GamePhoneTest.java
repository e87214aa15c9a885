/*
 * Checks what reaches the game from outside the engine: local push alarms and notifications, the
 * TCP managers, crash uploads, home and recent-apps keys, and the OBB check. It uses
 * GameTestSupport's activity, controller and printed log, and the message, posted, postedBody and
 * waitFor helpers. Robolectric shadows stand in for the alarm and notification services and for
 * started activities. The main looper is idled after each alarm so its receiver runs before the
 * assertions.
 */
package com.fenverio.paradise.lost.z.empire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import com.fenverio.paradise.lost.z.empire.android.ObbDownloader.ObbDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the phone and the network bring: local push, TCP, crash upload, home key, OBB. */
@RunWith(RobolectricTestRunner.class)
public class GamePhoneTest extends GameTestSupport {

    /**
     * Both the uncaught crash and the leftover pay log are posted to this path.
     */
    private static final String CRASH_PATH = "/Report/AndroidReport/PostRequest";

    @Test
    public void localPushAlarmPostsOnlyInBackgroundAndIsRemoved() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taken before registering, so a 600 s push must trigger between now + 600 000 ms and now
        // + 610 000 ms, leaving 10 s of slack.
        long now = System.currentTimeMillis();
        engine("RegisterLocalPush", "[3,\"Harvest\",\"Farm\",\"Your crops are ready\",600]");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= now + 600_000 && alarm.getTriggerAtMs() < now + 610_000);

        alarm.operation.send(); // due while the game is in front: nothing is posted
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        controller.pause();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the push id given first to RegisterLocalPush.
        Notification posted = shadowOf(notifications).getNotification(3);
        assertNotNull("no notification posted", posted);
        assertEquals("Harvest", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", posted.extras.getString(Notification.EXTRA_TEXT));

        // Removing cancels both the pending alarm and the notification already shown.
        engine("RemoveLocalPush", "[3]");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        engine("ShowPushSetting", "[]");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started first, so this skips them until the notification
        // settings intent.
        while (!Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void tcpManagersConnectSendReceiveAndDisconnect() throws Exception {
        // TcpManagerOther inherits all of TcpManager's logic, so both names must pass the same
        // sequence.
        for (String name : new String[]{"TcpManager", "TcpManagerOther"}) {
            activity.ConnectTcpSocket("127.0.0.1", 8090, name);
            // Events reach the engine as "FromAndroid <event>,<manager name>,<data>".
            message("FromAndroid OnConnectedToServer," + name + ",");
            activity.SendTcpManagerData("hello".getBytes(StandardCharsets.UTF_8), name);
            message("FromAndroid OnSend," + name + ",");
            message("FromAndroid OnReceive," + name + ",aGVsbG8=");
            // GetBytesString hands over and empties everything received so far.
            assertEquals("hello", new String(Base64.decode(activity.GetBytesString(name), Base64.DEFAULT), StandardCharsets.UTF_8));
            activity.DisConnectTcpManager(name);
            message("FromAndroid OnDisConnect," + name + ",");
        }
    }

    @Test
    public void uncaughtExceptionIsPostedToTheReportServer() throws Exception {
        // Calls the installed default handler directly, so no thread has to die for the report to
        // be sent.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("castle on fire"));
        waitFor(() -> posted(CRASH_PATH), 10);
        String body = postedBody(CRASH_PATH);
        assertTrue(body, body.contains("\"type\":\"Crash\"") && body.contains("castle on fire"));
    }

    @Test
    public void payCrashLogLeftFromLastRunIsUploadedAndDeleted() throws Exception {
        File log = new File(activity.getExternalFilesDir("dat"), "p_crash_data.txt");
        // A leftover log line holds an error code, the Pay parameters and the answer the game got.
        Files.write(log.toPath(), "1016,[\"10001000099\"],{\"PayState\":\"Error\"}".getBytes(StandardCharsets.UTF_8));
        ActivityController<SLGActivity> relaunch = Robolectric.buildActivity(SLGActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // A fresh launch must find the log, post it and delete the file.
        waitFor(() -> posted(CRASH_PATH) && !log.exists(), 10);
        // The quotes in the log are escaped inside the JSON body, which is why \\\" appears here.
        assertTrue(postedBody(CRASH_PATH).contains("1016,[\\\"10001000099\\\"]"));
        // The second activity is torn down so it doesn't outlive the test.
        relaunch.pause().stop().destroy();
    }

    @Test
    public void homeAndRecentKeysReachTheEngine() throws Exception {
        // The reason extra selects the key; homekey and recentapps both give HomeAddEvent.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        message("HomeAddEvent");
        printed.clear();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        message("HomeAddEvent");
    }

    @Test
    public void obbDownloaderFinishesWhenDeliveredElseShowsTheRefusedLicence() throws Exception {
        ObbDownloaderActivity waiting = Robolectric.buildActivity(ObbDownloaderActivity.class).setup().get();
        assertFalse(waiting.isFinishing());
        // With no OBB file the screen stays open and shows the refused licence text.
        assertTrue(statusText(waiting), statusText(waiting).contains("isn't licensed by Google Play"));

        // Shared storage must exist before getObbDir returns a real folder.
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage, which holds the OBB folder
        File obbDir = activity.getObbDir();
        assertTrue(obbDir.isDirectory());
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // The name main.<versionCode>.<package>.obb is what the downloader looks for, and with it
        // present a new screen finishes at once.
        assertTrue(new File(obbDir, "main." + versionCode + "." + activity.getPackageName() + ".obb").createNewFile());
        assertTrue(Robolectric.buildActivity(ObbDownloaderActivity.class).setup().get().isFinishing());
    }

    private static String statusText(ObbDownloaderActivity screen) {
        // The status text is the first child of the screen's content view.
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
