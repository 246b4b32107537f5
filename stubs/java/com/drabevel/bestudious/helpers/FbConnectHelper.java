// Stand-in for the app's Facebook sign-in helper: Facebook sign-in is not rebuilt here, so
// connect() answers through the listener's error callback that the service is not available.
package com.drabevel.bestudious.helpers;

import android.app.Activity;
import android.content.Intent;

import com.drabevel.bestudious.models.UserModel;

public class FbConnectHelper {

    public interface OnFbSignInListener {
        void OnFbSuccess(UserModel userModel);

        void OnFbError(String errorMessage);
    }

    private final OnFbSignInListener listener;

    public FbConnectHelper(Activity activity, OnFbSignInListener listener) {
        this.listener = listener;
    }

    public void connect() {
        listener.OnFbError("Facebook sign-in is not available here.");
    }

    /**
     * No Facebook screen is ever started, so no result belongs to this helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
