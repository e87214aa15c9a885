/*
 * An activity whose whole content view is a UnityPlayer made in onCreate and kept in mUnityPlayer
 * for subclasses.
 */
package com.fenverio.paradise.lost.z.empire.android;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
