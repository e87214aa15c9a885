// Stand-in for the game engine's player (com.unity3d.player.UnityPlayer): a plain View instead of the engine;
// UnitySendMessage prints one line per message to standard output so that a run sees what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.view.View;

public class UnityPlayer extends View {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Base64 text carries line breaks; they are written as \n to keep one line per message.
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + String.valueOf(message).replace("\n", "\\n"));
    }
}
