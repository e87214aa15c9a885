package com.fenverio.paradise.lost.z.empire.android;

import android.content.Intent;

import com.garrero.eevee.sdk.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Launches SLGActivity as the phone does and plays the engine: makes its calls and records what
 * UnityPlayer.UnitySendMessage received (the stand-in prints it).
 */
public abstract class GameTestSupport extends SdkTestSupport {
    /** Every line printed: what the stand-ins were given, and UnitySendMessage lines (what the game received). */
    protected final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private final PrintStream stdout = System.out;
    protected ActivityController<SLGActivity> controller;
    protected SLGActivity activity;

    @Before
    public void launchGame() {
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                for (String line : toString(StandardCharsets.UTF_8).split("\n")) {
                    printed.add(line.replace("\\n", "\n"));
                }
                stdout.print(toString(StandardCharsets.UTF_8));
                reset();
            }
        }, true, StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(SLGActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** The engine's call: unityToSDK with that method name and parameters. */
    protected void engine(String method, String parameters) {
        activity.unityToSDK(new com.alibaba.fastjson.JSONObject()
                .fluentPut("dwMethodName", method).fluentPut("dwParameters", parameters).toJSONString());
    }

    /** Waits for the first message the game received that holds all the given parts. */
    protected String message(String... parts) throws InterruptedException {
        String[] withPrefix = new String[parts.length + 1];
        withPrefix[0] = "UnitySendMessage ";
        System.arraycopy(parts, 0, withPrefix, 1, parts.length);
        return printed(withPrefix);
    }

    /** Waits for the first printed line that holds all the given parts. */
    protected String printed(String... parts) throws InterruptedException {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (printed) {
                for (String message : printed) {
                    boolean all = true;
                    for (String part : parts) {
                        all &= message.contains(part);
                    }
                    if (all) {
                        found[0] = message;
                        return true;
                    }
                }
                return false;
            }
        }, 20);
        return found[0];
    }
}
