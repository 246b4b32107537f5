/*
 * Asks for a password-reset email and reports the outcome. A tap on the button trims and validates
 * the address, logs an analytics event and raises a request notification on the shared
 * GetNewPasswordRequestObserver. The reply arrives through update from the shared
 * RequestNewPasswordResponseObserver, which this activity joins in onCreate and leaves in
 * onDestroy, so replies reach it only while it exists. A success code of 1 shows the server
 * message and opens SigninActivity; any other code shows the error message.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.request.GetNewPasswordRequestObserver;
import com.drabevel.bestudious.observers.response.RequestNewPasswordResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

public class ForgetPasswordActivity extends AppCompatActivity implements Observer {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        changeFocusFromEditText();
        addObserver();
    }

    @Override
    protected void onResume() {
        // The paused and current names share keys with the other screens, so a foreground event
        // fires only when this same screen was the last one paused, as after returning from Home.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        String pausedActivityName = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if (pausedActivityName != null && pausedActivityName.equals(getClass().getSimpleName())) {
            MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
            mixpanelManager.appComesInForeGround();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared observable from keeping and calling back into this
        // destroyed activity.
        RequestNewPasswordResponseObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Gives focus to the title image at start so that the email field is not focused on entry.
     */
    private void changeFocusFromEditText() {
        ImageView firstView = (ImageView) findViewById(R.id.forgot_password_ScreenTitle_TextView);
        firstView.setFocusable(true);
        firstView.setFocusableInTouchMode(true);
        firstView.requestFocus();
    }

    /**
     * Validates the entered email and requests a new password for it
     *
     * @param view
     */
    public void onGetNewPasswordClicked(View view) {

        EditText emailEditText = (EditText) findViewById(R.id.forgot_password_email_edit_text);

        AppUtility.hideSoftKeyBoard(this);

        String email = emailEditText.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            AppUtility.showToast(ForgetPasswordActivity.this, getString(R.string.blank_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            AppUtility.showToast(ForgetPasswordActivity.this, getString(R.string.invalid_email));
        } else {

            // Only the email is set on the model sent with the request.
            UserModel userModel = new UserModel();
            userModel.userEmail = email;
            // Logs the passwordChanged event with the entered address as the request is sent;
            // showMessage logs it again on success.
            forgotPasswordClicked(email);
            raiseNotificationForNewPassword(userModel);
        }

    }

    private void raiseNotificationForNewPassword(UserModel userModel) {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetNewPasswordRequestObserver.class.getSimpleName(),
                userModel, null, false);

        GetNewPasswordRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    public void addObserver() {
        RequestNewPasswordResponseObserver.getSharedInstance().addObserver(this);

    }

    @Override
    public void update(Observable observable, Object data) {

        // Updates from any other observable are ignored.
        if (observable instanceof RequestNewPasswordResponseObserver) {

            showMessage(data);
        }
    }

    private void showMessage(Object data) {
        // A null notification is ignored; otherwise its response object is cast to UserModel.
        if (data != null) {

            NotificationModel notificationModel = (NotificationModel) data;

            UserModel userModel = (UserModel) notificationModel.responseObj;

            if (userModel.success == 1) {
                MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
                mixpanelManager.passwordChanged(userModel.userEmail);

                AppUtility.showToast(this, userModel.message);
                Intent signInIntent = new Intent(ForgetPasswordActivity.this, SigninActivity.class);

                // This activity is not finished, so it stays in the back stack beneath sign-in.
                startActivity(signInIntent);

            } else {
                AppUtility.showToast(this, userModel.errorMessage);
            }

        }
    }

    private void forgotPasswordClicked(String emailAddress) {
        MixPanelManager mixpanelManager = AppUtility.getMixPanelManager(this);
        mixpanelManager.passwordChanged(emailAddress);
    }

}
