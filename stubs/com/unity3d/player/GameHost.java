/*
 * Stand-in for the game engine's host program and the phone around it: launches SLGActivity under
 * Robolectric as the phone starts it, then reads standard input line by line and makes the engine's and the
 * phone's calls. It keeps the main looper running in step with real time and prints every activity started,
 * toast, notification posted and alarm set (UnityPlayer prints what the game receives).
 *
 * Input lines: a JSON object (to unityToSDK); call NAME ARG...; pause; resume; home; recent;
 * result REQUEST RESULT [key=value...]; intent [key=value...]; wait SECONDS.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenverio.paradise.lost.z.empire.android.SLGActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameHost {
    private static final String END = "\u0000end";

    private ActivityController<SLGActivity> controller;
    private long lastTick;
    private int toastsShown;
    private final List<Notification> notificationsSeen = new ArrayList<>();
    private final List<ShadowAlarmManager.ScheduledAlarm> alarmsSeen = new ArrayList<>();

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(GameHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.put(line);
                }
                lines.put(END);
            } catch (Exception e) {
                lines.add(END);
            }
        });
        reader.setDaemon(true);
        reader.start();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        lastTick = System.currentTimeMillis();
        controller = Robolectric.buildActivity(SLGActivity.class, launch).setup();
        report();
        for (String line = next(lines); !END.equals(line); line = next(lines)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line.trim());
            } catch (Exception e) {
                System.out.println("host error: " + e);
            }
            report();
        }
        runFor(3000);
        controller.pause().stop().destroy();
        report();
    }

    private String next(LinkedBlockingQueue<String> lines) throws InterruptedException {
        while (true) {
            String line = lines.poll(16, TimeUnit.MILLISECONDS);
            tick();
            if (line != null) {
                return line;
            }
        }
    }

    /** Runs the main looper for the real time passed since the last tick. */
    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastTick));
        lastTick = now;
        report();
    }

    private void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(16);
            tick();
        }
    }

    private void command(String line) throws Exception {
        SLGActivity activity = controller.get();
        if (line.startsWith("{")) {
            activity.unityToSDK(line);
            return;
        }
        String[] words = line.split(" ");
        switch (words[0]) {
            case "call":
                call(activity, words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "home":
            case "recent":
                activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                        .putExtra("reason", words[0].equals("home") ? "homekey" : "recentapps"));
                break;
            case "result":
                activity.onActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        extras(Arrays.copyOfRange(words, 3, words.length)));
                break;
            case "intent":
                controller.newIntent(extras(Arrays.copyOfRange(words, 1, words.length)));
                break;
            case "wait":
                runFor((long) (Double.parseDouble(words[1]) * 1000));
                break;
            default:
                System.out.println("host error: unknown command " + words[0]);
        }
    }

    private static Intent extras(String[] pairs) {
        Intent intent = new Intent();
        for (String pair : pairs) {
            int split = pair.indexOf('=');
            intent.putExtra(pair.substring(0, split), pair.substring(split + 1));
        }
        return intent;
    }

    /** Calls a public method of the activity; whole numbers go as int, text to a byte[] as its UTF-8 bytes. */
    private static void call(SLGActivity activity, String name, String[] args) throws Exception {
        for (Method method : SLGActivity.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
                        : types[i] == byte[].class ? args[i].getBytes(StandardCharsets.UTF_8) : args[i];
            }
            System.out.println("returned " + method.invoke(activity, values));
            return;
        }
        System.out.println("host error: no public method " + name + " with " + args.length + " arguments");
    }

    /** Prints what the phone shows: started activities (launching this app's own), toasts, notifications, alarms. */
    private void report() {
        Context context = controller.get().getApplicationContext();
        for (Intent started = shadowOf(controller.get()).getNextStartedActivity(); started != null;
             started = shadowOf(controller.get()).getNextStartedActivity()) {
            System.out.println("activity started: " + started + " " + started.getExtras());
            launch(started);
        }
        while (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown++;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notificationsSeen.contains(notification)) {
                notificationsSeen.add(notification);
                System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " | "
                        + notification.extras.get(Notification.EXTRA_TEXT) + " | " + notification.extras.get(Notification.EXTRA_SUB_TEXT));
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (!alarmsSeen.contains(alarm)) {
                alarmsSeen.add(alarm);
                System.out.println("alarm set: in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms, " + alarm.operation);
            }
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                System.out.println("alarm fired: " + alarm.operation);
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** The phone starts the app's own screens; their text is printed. */
    private static void launch(Intent started) {
        try {
            if (started.getComponent() == null) {
                return;
            }
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, started).setup().get();
            View content = screen.getWindow().getDecorView();
            System.out.println("screen " + type.getSimpleName() + ": " + text(content) + (screen.isFinishing() ? " (finished)" : ""));
        } catch (ClassNotFoundException e) {
            System.out.println("screen not in this app: " + started.getComponent());
        }
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
