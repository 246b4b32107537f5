/*
 * Covers the two ways a signed-in session ends: the user confirms logout from the navigation
 * drawer, or the server rejects a token that was already logged out. Both must land on sign-in
 * with the saved user removed. The first test also checks that the old token is refused
 * afterwards.
 */
package com.drabevel.bestudious.modules.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.modules.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void logoutConfirmedEndsTheSessionAndOpensSigninWithPreferencesCleared() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        // Read before logout clears preferences, so the token can be tried against the server
        // afterwards.
        String token = SharedPreferenceManager.getSharedInstance().getSessionToken();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout_item, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SigninActivity.class.getName(), AppRun.nextStarted(15000).getComponent().getClassName());
        assertNull(SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences());
        String answer = "";
        // A refused request surfaces from AppRun.post as an AssertionError whose message carries
        // the server's answer, which must show errorCode 401.
        try {
            AppRun.post("api/mystuff", "token=" + token);
        } catch (AssertionError refused) {
            answer = refused.getMessage();
        }
        assertTrue(answer, answer.contains("\"errorCode\":401"));
    }

    @Test
    public void aStaleTokenAnswered401OpensSigninWithItsToast() throws Exception {
        SigninActivity signin = AppRun.open(SigninActivity.class);
        AppRun.type(signin, R.id.email_edit_text, AppRun.account("secret1", 1, "1"));
        AppRun.type(signin, R.id.password_edit_text, "secret1");
        AppRun.click(signin, R.string.login);
        // The home intent is kept without being opened, so the token can be ended on the server
        // before the screen uses it.
        Intent home = AppRun.nextStarted(15000);
        AppRun.post("api/logout", "token=" + SharedPreferenceManager.getSharedInstance().getSessionToken());
        // Opening home now runs with the dead token, and the 401 answer must send the user to
        // sign-in with the session-expired toast.
        AppRun.open(home);
        assertEquals(SigninActivity.class.getName(), AppRun.nextStarted(15000).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Session expired. Please re-login."));
        assertNull(SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences());
    }
}
