/*
 * Wraps Facebook login. InitFacebookPlugin registers one login callback with a new callback
 * manager, FacebookLogin starts a login with read permissions, and ActivityResult hands the login
 * screen's result to that manager so the callback fires. Results reach the listener as a JSON
 * string with userId and token on success, a fixed message on cancel, or the exception message
 * through onError. InitFacebookPlugin must run before the other two, which use the activity and
 * manager it sets.
 */
package com.fenverio.paradise.lost.z.empire.android.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class FacebookPlugin {
    private static final String TAG = "FacebookPlugin";

    private Activity m_Activity;
    private FacebookCallBackListener m_Listener;
    private CallbackManager m_CallbackManager;

    public interface FacebookCallBackListener {
        void onLoginSuccess(String data);

        void onLoginError(String data);

        void onLoginOutSuccess(String data);

        void onShareCallback(String data);

        void onShareError(String data);

        void onError(String data);
    }

    public void InitFacebookPlugin(Activity activity, FacebookCallBackListener listener) {
        m_Activity = activity;
        m_Listener = listener;
        m_CallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                JSONObject obj = new JSONObject();
                obj.put("userId", loginResult.getAccessToken().getUserId());
                obj.put("token", loginResult.getAccessToken().getToken());
                Log.d(TAG, "Facebook login success: " + loginResult.getAccessToken().getUserId());
                m_Listener.onLoginSuccess(obj.toJSONString());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook login cancel");
                // A cancel goes to onLoginError with a fixed text, while SDK failures go to
                // onError below.
                m_Listener.onLoginError("Facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Facebook login error: " + error.getMessage());
                m_Listener.onError(error.getMessage());
            }
        });
    }

    public void FacebookLogin(JSONArray args) throws JSONException {
        List<String> permissions = new ArrayList<>();
        // The first element is a comma-separated list; e.g. "public_profile, email" becomes
        // [public_profile, email] after trimming. A missing element throws JSONException to the
        // caller.
        for (String permission : args.getString(0).split(",")) {
            permissions.add(permission.trim());
        }
        Log.d(TAG, "Facebook login with permissions: " + permissions);
        LoginManager.getInstance().logInWithReadPermissions(m_Activity, permissions);
    }

    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its onActivityResult here; without it the registered
        // callback never runs and the listener hears nothing.
        m_CallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
