/*
 * Google sign-in for the game: InitGoogleLoginPlugin builds a sign-in client asking for email and
 * profile, execute("login") opens the sign-in screen, and the host activity's result comes back
 * through ActivityResult, which sends the account as JSON or the failure's status code.
 * execute("logout") signs out without telling the listener.
 */
package com.fenverio.paradise.lost.z.empire.android.Google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

public class GoogleLoginPlugin {
    private static final String TAG = "GoogleLoginPlugin";
    /**
     * Request code that marks the sign-in result; ActivityResult ignores results with any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;

    private Activity m_Activity;
    private GoogleLoginListener m_Listener;
    private GoogleSignInClient m_GoogleSignInClient;

    public interface GoogleLoginListener {
        void LoginError(String error);

        void LoginSuccess(String userinfo);
    }

    public void InitGoogleLoginPlugin(Activity activity, GoogleLoginListener listener) {
        m_Activity = activity;
        m_Listener = listener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        m_GoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void execute(String method) {
        Log.d(TAG, "execute: " + method);
        switch (method) {
            case "login":
                // Returns at once; the outcome arrives only if the host activity forwards
                // onActivityResult to ActivityResult.
                m_Activity.startActivityForResult(m_GoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
            case "logout":
                m_GoogleSignInClient.signOut();
                break;
            default:
                m_Listener.LoginError("Unknown method: " + method);
                break;
        }
    }

    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN)
            return;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, so only a
            // signed-in account reaches the JSON below.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            JSONObject obj = new JSONObject();
            obj.put("id", account.getId());
            obj.put("idToken", account.getIdToken());
            obj.put("email", account.getEmail());
            obj.put("displayName", account.getDisplayName());
            Log.d(TAG, "Google login success: " + account.getId());
            m_Listener.LoginSuccess(obj.toJSONString());
        } catch (ApiException e) {
            Log.d(TAG, "Google login failed, code: " + e.getStatusCode());
            // The listener gets just the numeric status code as a decimal string, not a message.
            m_Listener.LoginError(String.valueOf(e.getStatusCode()));
        }
    }
}
