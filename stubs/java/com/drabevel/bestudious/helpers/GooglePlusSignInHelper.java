// Stand-in for the app's Google sign-in helper: Google sign-in is not rebuilt here, so connect()
// answers through the listener's error callback that the service is not available.
package com.drabevel.bestudious.helpers;

import android.app.Activity;
import android.content.Intent;

import com.drabevel.bestudious.models.UserModel;

public class GooglePlusSignInHelper {

    public interface OnGoogleSignInListener {
        void OnGSignSuccess(UserModel userModel);

        void OnGSignError(String errorMessage);
    }

    private final OnGoogleSignInListener listener;

    public GooglePlusSignInHelper(Activity activity, OnGoogleSignInListener listener) {
        this.listener = listener;
    }

    public void connect() {
        listener.OnGSignError("Google sign-in is not available here.");
    }

    /**
     * No Google screen is ever started, so no result belongs to this helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
