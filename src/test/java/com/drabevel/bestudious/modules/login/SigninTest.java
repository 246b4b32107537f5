package com.drabevel.bestudious.modules.login;

import android.app.Activity;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.modules.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void signInWithLevelOpensHomeAndSavesUserAndToken() throws Exception {
        String email = AppRun.account("secret1", 1, "1,2");
        Activity next = AppRun.signIn(email, "secret1");
        assertTrue(next instanceof MainActivity);
        assertEquals(email, SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences().userEmail);
        assertNotNull(SharedPreferenceManager.getSharedInstance().getSessionToken());
        assertEquals("1,2", SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences());
    }

    @Test
    public void signInWithoutLevelOpensLevelSelection() throws Exception {
        String email = AppRun.account("secret1", 0, "");
        assertTrue(AppRun.signIn(email, "secret1") instanceof SelectLevelActivity);
    }

    @Test
    public void badInputAndWrongPasswordShowTheirMessages() throws Exception {
        String email = AppRun.account("secret1", 0, "");
        SigninActivity signin = AppRun.open(SigninActivity.class);
        String[][] cases = {{"", "x"}, {"not-an-email", "x"}, {email, "  "}};
        int[] messages = {R.string.blank_email, R.string.invalid_email, R.string.blank_password};
        for (int i = 0; i < cases.length; i++) {
            AppRun.type(signin, R.id.email_edit_text, cases[i][0]);
            AppRun.type(signin, R.id.password_edit_text, cases[i][1]);
            AppRun.click(signin, R.string.login);
            assertEquals(signin.getString(messages[i]), AppRun.lastToast());
        }
        AppRun.type(signin, R.id.password_edit_text, "wrong");
        AppRun.click(signin, R.string.login);
        AppRun.until("the server's error", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Invalid email or password.".equals(AppRun.lastToast());
            }
        });
    }

    @Test
    public void facebookAndGoogleButtonsSayNotAvailable() throws Exception {
        SigninActivity signin = AppRun.open(SigninActivity.class);
        AppRun.click(signin, R.string.facebook_sign_in);
        assertEquals("Facebook sign-in is not available here.", AppRun.lastToast());
        AppRun.click(signin, R.string.google_sign_in);
        assertEquals("Google sign-in is not available here.", AppRun.lastToast());
    }
}
