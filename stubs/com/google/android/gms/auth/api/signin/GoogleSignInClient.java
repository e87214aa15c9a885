// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): gives the sign-in screen's intent, signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra("requestEmail", options.email);
        intent.putExtra("requestProfile", options.profile);
        return intent;
    }

    /**
     * Only prints and returns an already finished Task; Google Sign-In clears the signed-in
     * account first.
     */
    public Task<Void> signOut() {
        System.out.println("GoogleSignIn signOut");
        return Tasks.forResult(null);
    }
}
