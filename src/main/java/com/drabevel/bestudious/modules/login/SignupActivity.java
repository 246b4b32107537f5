/*
 * Runs the sign-up screen. It collects a name, email and password for an email account, or starts
 * Facebook or Google sign-in through two helpers, and hands each request as a notification to a
 * shared request observer. Answers arrive later through the shared response observers, which call
 * update. A successful answer opens either the home screen or the level-selection screen,
 * depending on the user's level, and finishes this activity along with those beneath it. The
 * activity registers with the response observers in onCreate and must remove itself in onDestroy,
 * and it sends analytics events along the way.
 */
package com.drabevel.bestudious.modules.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.helpers.FbConnectHelper;
import com.drabevel.bestudious.helpers.GooglePlusSignInHelper;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.observers.request.CreateAccountRequestObserver;
import com.drabevel.bestudious.observers.request.UserDetailRequestObserver;
import com.drabevel.bestudious.observers.response.CreateAccountResponseObserver;
import com.drabevel.bestudious.observers.response.UserDetailResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

public class SignupActivity extends AppCompatActivity implements Observer, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {

    /**
     * ButterKnife.bind fills these fields in onCreate and ButterKnife.unbind sets them back to
     * null in onDestroy, so they hold views only between those two calls.
     */
    @Bind(R.id.name_input)
    EditText nameEditText;
    @Bind(R.id.email_input)
    EditText emailEditText;
    @Bind(R.id.password_input)
    EditText passwordEditText;
    /**
     * A title view that is made focusable so it can take focus at start-up instead of one of the
     * three inputs.
     */
    @Bind(R.id.startScreenTitle_TextView)
    TextView focusTop;
    /**
     * Both helpers are created in onActivityLaunched and stay null until onCreate has run. The
     * Google and Facebook click handlers and onActivityResult rely on them.
     */
    private GooglePlusSignInHelper gSignInHelper;
    private FbConnectHelper fbConnectHelper;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // This must come before changeFocusFromEditText, which dereferences the bound focusTop
        // field.
        ButterKnife.bind(this);
        changeFocusFromEditText();
        onActivityLaunched();
        disableCopyPasteFeature();
    }

    @Override
    protected void onResume() {
        // The current name is saved on every resume. The foreground event fires only when the last
        // name stored by onPause is this class's own, meaning this activity was itself the last
        // one recorded as paused. If a different name was stored last, nothing is sent.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        String previousActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if (previousActivity != null && previousActivity.equals(getClass().getSimpleName())) {
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
            mixPanelManager.appComesInForeGround();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Records this screen as the last paused one, which onResume compares against, then
        // reports a background event.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    private void changeFocusFromEditText() {
        // A view that is only focusable cannot take focus while the device is in touch mode, so it
        // must also be focusable in touch mode for requestFocus to succeed.
        focusTop.setFocusable(true);
        focusTop.setFocusableInTouchMode(true);
        focusTop.requestFocus();
    }

    private void disableCopyPasteFeature() {
        // Looks up the inputs again by the same IDs as the bound fields. Each input gets a
        // selection callback whose onCreateActionMode returns false. That stops the text-selection
        // action mode from starting, so the cut, copy and paste menu never appears.
        EditText editText = (EditText) findViewById(R.id.name_input);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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
        EditText emailInput = (EditText) findViewById(R.id.email_input);
        emailInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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
        EditText passwordInput = (EditText) findViewById(R.id.password_input);
        passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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

    private void onActivityLaunched() {
        addObserver();
        fbConnectHelper = new FbConnectHelper(this, this);
        gSignInHelper = new GooglePlusSignInHelper(this, this);
        // The terms link, the privacy link and the status bar colour all need the content view,
        // which onCreate has already set.
        termOfUseSpannable();
        privacyPolicySpannable();
        changeStatusBarColor();
    }

    private void addObserver() {
        // Both response observers are shared singletons. Each one notifies this activity through
        // update until deleteObservers removes it.
        UserDetailResponseObserver.getSharedInstance().addObserver(this);
        CreateAccountResponseObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Called from onDestroy. Without this, the singletons would keep a reference to a destroyed
     * activity and keep notifying it.
     */
    private void deleteObservers() {
        UserDetailResponseObserver.getSharedInstance().deleteObserver(this);
        CreateAccountResponseObserver.getSharedInstance().deleteObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both helpers, Facebook first, whatever the request code.
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        gSignInHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void startHomeActivity(UserModel userModel) {
        Intent intent = new Intent(SignupActivity.this, MainActivity.class);
        // The user is passed under the key of UserModel's simple class name. finishAffinity then
        // finishes this activity together with the ones beneath it in the task, so pressing back
        // does not return to sign-up.
        intent.putExtra(UserModel.class.getSimpleName(), userModel);
        startActivity(intent);
        finishAffinity();
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21. For the colour to show, the window must draw
        // system bar backgrounds and must not have a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
    }

    private void termOfUseSpannable() {
        TextView termsConditionsTextview = (TextView) findViewById(R.id.terms_textview);
        SpannableString ssTerm = new SpannableString(getString(R.string.by_signUp));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                termAndConditionMixPannel();
                navigateToTermsConditions();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        };
        // The link covers the fixed character range from 32 up to, but not including, 44 of the
        // by_signUp string, so changing that text means changing these offsets. A string shorter
        // than 44 characters makes setSpan throw IndexOutOfBoundsException.
        ssTerm.setSpan(clickableSpan, 32, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConditionsTextview.setText(ssTerm);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        termsConditionsTextview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void privacyPolicySpannable() {
        TextView privacyTextview = (TextView) findViewById(R.id.privacy_textview);
        SpannableString ss = new SpannableString(getString(R.string.privacy_policy));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                privacyPolicyMixPannel();
                navigateToPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        };
        // Offsets 4 to 18 of the privacy_policy string are fixed in the same way as the terms link
        // and must be kept in step with that text.
        ss.setSpan(clickableSpan, 4, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextview.setText(ss);
        privacyTextview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void navigateToPrivacyPolicy() {
        Intent intent = new Intent(SignupActivity.this, PrivacyTermsConditionActivity.class);
        // PrivacyTermsConditionActivity receives the page address and title as extras keyed by the
        // URL and TITLE constants. The terms version below differs only in the values.
        intent.putExtra(AppConstants.PrivacyTermsPolicy.URL.getValue(), AppConstants.PrivacyTermsPolicy.PRIVACY_URL.getValue());
        intent.putExtra(AppConstants.PrivacyTermsPolicy.TITLE.getValue(), AppConstants.PrivacyTermsPolicy.PRIVACY_TITLE.getValue());
        startActivity(intent);
    }

    private void navigateToTermsConditions() {
        Intent intent = new Intent(SignupActivity.this, PrivacyTermsConditionActivity.class);
        intent.putExtra(AppConstants.PrivacyTermsPolicy.URL.getValue(), AppConstants.PrivacyTermsPolicy.TERMS_URL.getValue());
        intent.putExtra(AppConstants.PrivacyTermsPolicy.TITLE.getValue(), AppConstants.PrivacyTermsPolicy.TERMS_TITLE.getValue());
        startActivity(intent);
    }

    /**
     * Leaves this screen through back handling instead of opening a new screen.
     */
    public void onSignInClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's up button acts like back. Returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void raiseNotificationForUserData(UserModel userModel) {
        // Wraps the user in a NotificationModel tagged with the request observer's simple name and
        // hands it to that shared observer. Answers that arrive from UserDetailResponseObserver
        // are handled in onLoginResponse.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, UserDetailRequestObserver.class.getSimpleName(), userModel, null, false);
        UserDetailRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void raiseNotificationForCreateAccount(UserModel userModel) {
        // Follows the same pattern for account creation. Answers that arrive from
        // CreateAccountResponseObserver go to onCreateAccountResponse.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, CreateAccountRequestObserver.class.getSimpleName(), userModel, null, false);
        CreateAccountRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    public void onGoogleClicked(View view) {
        // This activity is the helper's listener, so the outcome comes back through OnGSignSuccess
        // or OnGSignError.
        gSignInHelper.connect();
    }

    public void onFacebookClicked(View view) {
        fbConnectHelper.connect();
    }

    public void onSignUpClicked(View view) {
        // Nothing is sent unless validateForm passes, and validateForm shows its own toast when it
        // fails. The click is tracked before the request is raised.
        if (validateForm()) {
            UserModel userModel = getUserModelFromView();
            createAccountClickedMixPannel(userModel);
            raiseNotificationForCreateAccount(userModel);
        }
    }

    private UserModel getUserModelFromView() {
        UserModel userModel = new UserModel();
        // Splits on runs of spaces. "Ana  Lee" gives first "Ana" and last "Lee". "Ana Maria Lee"
        // keeps only "Ana" and "Maria". This relies on validateForm having checked that there are
        // at least two parts.
        String[] fullName = nameEditText.getText().toString().trim().split(" +");
        userModel.firstName = fullName[0];
        userModel.lastName = fullName[1];
        // The email is trimmed, but the password is taken exactly as typed, so any leading or
        // trailing spaces become part of it.
        userModel.userEmail = emailEditText.getText().toString().trim();
        userModel.userPassword = passwordEditText.getText().toString();
        return userModel;
    }

    private boolean validateForm() {
        boolean result = false;
        // The emptiness check uses the untrimmed text, so a name made only of spaces passes here.
        // isEnteredFullName then rejects it, because "   " trims to "", which splits into a single
        // part. Only the first failing check shows a toast.
        if (!TextUtils.isEmpty(nameEditText.getText().toString()) && !TextUtils.isEmpty(emailEditText.getText().toString()) && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
            if (!isEnteredFullName(nameEditText.getText().toString())) {
                AppUtility.showToast(SignupActivity.this, "Please Enter your Full Name.");
            } else if (!AppUtility.isValidEmail(emailEditText.getText().toString())) {
                AppUtility.showToast(SignupActivity.this, "Please Enter a valid Email address.");
            } else {
                result = true;
            }
        } else {
            AppUtility.showToast(SignupActivity.this, "All Fields are mandatory!");
        }
        return result;
    }

    private boolean isEnteredFullName(String name) {
        boolean result = false;
        // Splits on single spaces, so "Ana  Lee" gives three parts, one of them empty, and still
        // passes. Any trimmed input that contains a space has at least two non-empty words, which
        // getUserModelFromView relies on.
        String[] fullName = name.trim().split(" ");
        if (fullName.length >= 2) {
            result = true;
        }
        return result;
    }

    @Override
    public void OnFbSuccess(UserModel userModel) {
        if (userModel != null) {
            // The password and Google ID are blanked before the model is stored in shared
            // preferences and sent on. A null model is ignored with no message.
            userModel.userPassword = "";
            userModel.gPlusID = "";
            SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
            raiseNotificationForUserData(userModel);
        }
    }

    @Override
    public void OnFbError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnGSignSuccess(UserModel userModel) {
        if (userModel != null) {
            // Mirrors OnFbSuccess, but blanks the Facebook ID instead of the Google one.
            userModel.userPassword = "";
            userModel.fbID = "";
            SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
            raiseNotificationForUserData(userModel);
        }
    }

    @Override
    public void OnGSignError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Both checks run independently rather than as else-if. data must be a NotificationModel
        // or null, because the handlers cast it.
        if (observable instanceof UserDetailResponseObserver) {
            onLoginResponse(data);
        }
        if (observable instanceof CreateAccountResponseObserver) {
            onCreateAccountResponse(data);
        }
    }

    private void onCreateAccountResponse(Object object) {
        if (object != null) {
            NotificationModel notificationModel = (NotificationModel) object;
            UserModel userModel = (UserModel) notificationModel.responseObj;
            if (userModel != null) {
                // A success value of 0 means failure and shows the model's errorMessage; any other
                // value counts as success. On success, userLevelModel must be non-null. A levelID
                // above 0 opens the home screen, and 0 or below opens level selection.
                if (userModel.success == 0) {
                    AppUtility.showToast(this, userModel.errorMessage);
                } else {
                    accountCreatedMixPannel(userModel);
                    if (userModel.userLevelModel.levelID > 0) {
                        startHomeActivity(userModel);
                    } else {
                        startSelectLevelActivity(userModel);
                    }
                }
            }
        }
    }

    private void startSelectLevelActivity(UserModel userModel) {
        AppUtility.openActivity(this, SelectLevelActivity.class, userModel, UserModel.class.getSimpleName());
        // As in startHomeActivity, finishAffinity removes the sign-up screen and those beneath it.
        finishAffinity();
    }

    private void onLoginResponse(Object object) {
        if (object != null) {
            NotificationModel notificationModel = (NotificationModel) object;
            UserModel userModel = (UserModel) notificationModel.responseObj;
            if (userModel != null) {
                // Uses the same routing as onCreateAccountResponse. The difference is that
                // failures show a plain short Toast and success is tracked by
                // loginOrSignUpMixPanel.
                if (userModel.success == 0) {
                    Toast.makeText(this, userModel.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    loginOrSignUpMixPanel(userModel);
                    if (userModel.userLevelModel.levelID > 0) {
                        startHomeActivity(userModel);
                    } else {
                        startSelectLevelActivity(userModel);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Observers are removed first so that no update reaches the activity while it is being
        // torn down. unbind runs last and sets the view fields to null.
        deleteObservers();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void termAndConditionMixPannel(){
        // Each tracking helper gets a MixPanelManager from AppUtility on every call instead of
        // keeping one.
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
        mixPanelManager.termsAndConditionOpened();
    }

    private void privacyPolicyMixPannel(){
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
        mixPanelManager.privacyPolicyOpened();
    }

    private void createAccountClickedMixPannel(UserModel userModel){
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
        mixPanelManager.createAccountClicked(userModel);
    }

    private void accountCreatedMixPannel(UserModel userModel){
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
        mixPanelManager.userCreatedAccountNormal(userModel);
    }

    private void loginOrSignUpMixPanel(UserModel userModel){
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(SignupActivity.this);
        // isSocialLogin 1 selects the Facebook events and 2 the Google Plus ones. isSignUp 0 picks
        // the login event and 1 the registration event. For example, isSocialLogin 2 with isSignUp
        // 1 logs gPlusUserRegisteredSuccess, and any other combination, such as isSocialLogin 0,
        // logs nothing.
        if(userModel.isSocialLogin == 1&& userModel.isSignUp == 0){
            mixPanelManager.userFacebookLogin(userModel);
        }else if(userModel.isSocialLogin == 2&& userModel.isSignUp == 0){
            mixPanelManager.googlePlusLogin(userModel);
        }else if(userModel.isSocialLogin == 1&& userModel.isSignUp == 1){
            mixPanelManager.facebookUserRegisteredSuccess(userModel);
        }else if(userModel.isSocialLogin == 2&& userModel.isSignUp == 1){
            mixPanelManager.gPlusUserRegisteredSuccess(userModel);
        }
    }
}
