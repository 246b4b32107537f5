/*
 * Runs the sign-in screen, which takes credentials from an email and password form, a Facebook
 * helper or a Google helper. Each of these paths puts a UserModel into a NotificationModel and
 * raises it on the shared UserDetailRequestObserver. The reply comes back later through
 * UserDetailResponseObserver, which this activity joins in onCreate and leaves in onDestroy;
 * update hands that reply to onLoginResponse. On success the user is saved, a MixPanel event is
 * sent, and the user moves on to MainActivity or SelectLevelActivity. onResume and onPause store
 * activity names in shared preferences so a return from background can be detected.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.helpers.FbConnectHelper;
import com.drabevel.bestudious.helpers.GooglePlusSignInHelper;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.observers.request.UserDetailRequestObserver;
import com.drabevel.bestudious.observers.response.UserDetailResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

public class SigninActivity extends AppCompatActivity implements Observer,
		FbConnectHelper.OnFbSignInListener,GooglePlusSignInHelper.OnGoogleSignInListener {

	private FbConnectHelper fbConnectHelper;
	private GooglePlusSignInHelper gSignInHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		// Each helper gets this activity as both context and listener. Both must exist before a
		// button handler or onActivityResult uses them, which is why they are built first in
		// onCreate.
		fbConnectHelper = new FbConnectHelper(this, this);
		gSignInHelper=new GooglePlusSignInHelper(this, this);
		changeFocusFromEditText();
		// Registers with a shared singleton observer. deleteObservers in onDestroy must undo this,
		// or the singleton keeps calling update on a destroyed activity.
		addObserver();
		changeStatusBarColor();
		disableCopyPasteFeature();
	}

	@Override
	protected void onResume() {
		//save current activity name
		SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(this.getClass().getSimpleName());
		//shoot event about foreground if app is coming from background
		String pausedActivityName=SharedPreferenceManager.getSharedInstance().getPausedActivityName();
		// The names match only when this same screen was the last one paused. Moving to another
		// tracked screen overwrites the paused name, so that move does not count as coming back to
		// the foreground.
		if(pausedActivityName!=null && pausedActivityName.equals(this.getClass().getSimpleName())){
			//generate mixpanel event
			MixPanelManager mixPanelManager=AppUtility.getMixPanelManager(this);
			mixPanelManager.appComesInForeGround();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		//save paused activity name
		SharedPreferenceManager.getSharedInstance().savePausedActivityName(this.getClass().getSimpleName());

		//shoot event about background
		AppUtility.shootBackgroundEvent(this);
		super.onPause();
	}

	/**
	 * Gives focus to the title image so that neither edit text holds focus when the screen opens.
	 */
	private void changeFocusFromEditText() {
		ImageView focusTop = (ImageView) findViewById(R.id.secondScreenTitle_TextView);
		focusTop.setFocusable(true);
		focusTop.setFocusableInTouchMode(true);
		focusTop.requestFocus();
	}

	private void disableCopyPasteFeature() {

		EditText emailEditText=(EditText)findViewById(R.id.email_edit_text);
		// Returning false from onCreateActionMode cancels the text-selection action mode, so no
		// cut, copy or paste menu appears; the password field below gets the same callback.
		emailEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		});
		EditText passwordEditText=(EditText)findViewById(R.id.password_edit_text);
		passwordEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}
		});
	}

	private void addObserver() {
		UserDetailResponseObserver.getSharedInstance().addObserver(this);
	}

	private void deleteObservers() {
		UserDetailResponseObserver.getSharedInstance().deleteObserver(this);
	}
	/**
	 * Tags the notification with the request observer's simple name and carries the user model as
	 * its payload. The response arrives separately through update.
	 */
	private void raiseNotificationForUserData(UserModel userModel)
	{
		NotificationModel notificationModel =
                AppUtility.getNotificationModel(this, UserDetailRequestObserver.class.getSimpleName(),
                        userModel, null, false);
		UserDetailRequestObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	// change status bar color
	private void changeStatusBarColor() {
		// Window.setStatusBarColor exists only from API 21. The bar-background flag must be set
		// and translucent status cleared for the colour to show; older devices keep the default
		// bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
		}
	}

	public void onGoogleClicked(View view) {
		gSignInHelper.connect();
	}

	public void onFacebookClicked(View view) {
		fbConnectHelper.connect();
	}

	public void onNewUserClicked(View view) {
		Intent intent=new Intent(this,SignupActivity.class);
		startActivity(intent);
	}

	public void onForgotPasswordClicked(View view) {
		AppUtility.openActivity(this,ForgetPasswordActivity.class,null,null);
	}

	public void onLoginClicked(View view) {
		normalLogin();
	}
	private void normalLogin() {

		UserModel userModel = new UserModel();
		// Starts true and is cleared only in the final branch, so any validation failure skips the
		// request.
		boolean errorFound = true;
		String email = getEditText(R.id.email_edit_text).getText().toString().trim();
		String password = getEditText(R.id.password_edit_text).getText().toString().trim();

		if(TextUtils.isEmpty(email)){
			String toastErrorMessage = getString(R.string.blank_email);
			AppUtility.showToast(this, toastErrorMessage);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			String toastErrorMessage = getString(R.string.invalid_email);
			AppUtility.showToast(this, toastErrorMessage);
		} else if(TextUtils.isEmpty(password)){
			String toastErrorMessage = getString(R.string.blank_password);
			AppUtility.showToast(this, toastErrorMessage);
		} else {

			errorFound = false;
			userModel.firstName = "";
			userModel.lastName = "";
			userModel.userEmail = email;
			userModel.userPassword = password;
			// Empty social ids mark this as a plain email login in the request.
			userModel.fbID = "";
            userModel.gPlusID = "";
		}

		if(!errorFound)
			raiseNotificationForUserData(userModel);

	}

	/**
	 * A null notification or a null responseObj is dropped with no feedback. The casts assume
	 * every payload from this observer is a NotificationModel holding a UserModel.
	 */
	private void onLoginResponse(Object data){
        if(data != null) {
            NotificationModel notificationModel = (NotificationModel) data;
            UserModel userModelReceived = (UserModel) notificationModel.responseObj;

            if (userModelReceived != null) {

                // A success value of 0 means the server refused, and its errorMessage is shown.
                // Any other value counts as success.
                if (userModelReceived.success == 0) {
                    AppUtility.showToast(this, userModelReceived.errorMessage);
                } else {
                    // The user is stored before any navigation starts.
                    SharedPreferenceManager.getSharedInstance().saveUserModel(userModelReceived);
                    loginOrSignUpMixPanel(userModelReceived);
                    AppUtility.hideSoftKeyBoard(this);

                    //if user has selected a level
                    if (userModelReceived.userLevelModel.levelID > 0) {

                        // A levelID above zero means a level is already chosen. Zero or a negative
                        // value sends the user to level selection instead.
                        startHomeActivity(userModelReceived);

                    } else {
                        startSelectLevelActivity(userModelReceived);
                    }
                }

            }

        }
    }

	//generate mixpanel event according to login or sign-up type
	private void loginOrSignUpMixPanel(UserModel userModel){
		// isSocialLogin 0, 1 and 2 select normal, Facebook and Google, and isSignUp picks login or
		// registration. A pairing with no branch, such as isSocialLogin 0 with isSignUp 1, sends
		// no event.
		MixPanelManager mixPanelManager=AppUtility.getMixPanelManager(this);

		//normal login
		if(userModel.isSocialLogin==0 && userModel.isSignUp==0){
			mixPanelManager.userLogin(userModel);
		}

		//facebook login
		else if(userModel.isSocialLogin==1 && userModel.isSignUp==0){
			mixPanelManager.userFacebookLogin(userModel);
		}

        //gplus login
        else if(userModel.isSocialLogin==2 && userModel.isSignUp==0){
            mixPanelManager.googlePlusLogin(userModel);
        }

		//facebook signup
		else if(userModel.isSocialLogin==1 && userModel.isSignUp==1){
			mixPanelManager.facebookUserRegisteredSuccess(userModel);

        }
        //gplus signup
        else if(userModel.isSocialLogin==2 && userModel.isSignUp==1){
            mixPanelManager.gPlusUserRegisteredSuccess(userModel);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to both helpers without checking requestCode.
		fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        gSignInHelper.onActivityResult(requestCode,  resultCode,  data);
	}

	@Override
	public void OnFbSuccess(UserModel userModel) {
		if(userModel != null){
		    // Blanks the password and Google id so the request carries only the Facebook identity.
		    // A null model raises nothing.
		    userModel.userPassword = "";
            userModel.gPlusID = "";
			raiseNotificationForUserData(userModel);
		}
	}

	@Override
	public void OnFbError(String errorMessage) {
        Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnGSignSuccess(UserModel userModel) {
		if(userModel != null){
            // Mirrors the Facebook path: the password and Facebook id are blanked, leaving only
            // the Google identity.
            userModel.userPassword = "";
            userModel.fbID = "";
            raiseNotificationForUserData(userModel);
		}
	}

	@Override
	public void OnGSignError(String errorMessage) {
		Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void update(Observable observable, Object data) {

		// Other observables are ignored, so only user-detail responses reach onLoginResponse.
		if (observable instanceof UserDetailResponseObserver)
		{
            onLoginResponse(data);

		}

	}

	@Override
	protected void onDestroy() {
		deleteObservers();
		super.onDestroy();
	}

	private void startHomeActivity(UserModel userModel) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(UserModel.class.getSimpleName(), userModel);
		startActivity(intent);
		// finishAffinity also closes the activities below this one in the task, so Back cannot
		// return to sign-in or earlier screens.
		finishAffinity();
	}

	private void startSelectLevelActivity(UserModel userModel){
		Intent intent=new Intent(this,SelectLevelActivity.class);
		intent.putExtra(UserModel.class.getSimpleName(), userModel);
		startActivity(intent);
		finishAffinity();
	}

    /**
     * The cast throws ClassCastException if the id points to a view that is not an EditText.
     */
    public EditText getEditText(int uiLayoutId){return (EditText)findViewById(uiLayoutId);}

}
