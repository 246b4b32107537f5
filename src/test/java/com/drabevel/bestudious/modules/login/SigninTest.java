/*
 * Tests signing in. A user with a level goes home with the user, token and subject ids saved, and
 * a user without one goes to level selection. Bad input and a wrong password each show their own
 * message, and the two social buttons only toast. The long case installs a default
 * uncaught-exception handler for its run, so an exception on another thread is recorded and
 * asserted null instead of passing unseen; a finally block puts the previous handler back even
 * when the test fails.
 */
package com.drabevel.bestudious.modules.login;

import android.app.Activity;
import android.database.Cursor;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.ralsavik.database_manager.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    public void badInputAndWrongPasswordShowTheirMessagesAndTheRightOneThenSavesTheUser() throws Exception {
        final String email = AppRun.account("secret1", 0, "");
        // A one-element array lets the anonymous handler store a value that the test reads later.
        final Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                thrown[0] = e;
            }
        });
        try {
            wrongThenRightPassword(email, thrown);
        } finally {
            // Restored in finally, so a failing assertion doesn't leave the recording handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private void wrongThenRightPassword(final String email, Throwable[] thrown) throws Exception {
        SigninActivity signin = AppRun.open(SigninActivity.class);
        // Each row is an email and a password; the third keeps the valid email with a
        // whitespace-only password, which counts as blank.
        String[][] cases = {{"", "x"}, {"not-an-email", "x"}, {email, "  "}};
        int[] messages = {R.string.blank_email, R.string.invalid_email, R.string.blank_password};
        for (int i = 0; i < cases.length; i++) {
            AppRun.type(signin, R.id.email_edit_text, cases[i][0]);
            AppRun.type(signin, R.id.password_edit_text, cases[i][1]);
            AppRun.click(signin, R.string.login);
            assertEquals(signin.getString(messages[i]), AppRun.lastToast());
        }
        // The email field still holds the valid email from the last case, so only the password
        // changes.
        AppRun.type(signin, R.id.password_edit_text, "wrong");
        AppRun.click(signin, R.string.login);
        AppRun.until("the server's error", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Invalid email or password.".equals(AppRun.lastToast());
            }
        });
        // The failed sign-in wrote nothing and left the database free for the good one.
        AppRun.type(signin, R.id.password_edit_text, "secret1");
        AppRun.click(signin, R.string.login);
        assertTrue(AppRun.nextStarted(15000).getComponent().getClassName().endsWith("SelectLevelActivity"));
        // String.valueOf gives the failure a readable message if an exception was captured.
        assertNull(String.valueOf(thrown[0]), thrown[0]);
        final DatabaseManager database = DatabaseManager.getSharedInstance(signin, "ChapterVitaminsDB");
        // The user row can be written after the next screen starts, so its count is polled rather
        // than read once.
        AppRun.until("the user row", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(database, "email_id = ?", email) == 1;
            }
        });
        // Along with the count of one for the email, no users row may be stored with user_id "0".
        assertEquals(0, count(database, "user_id = ?", "0"));
    }

    /**
     * Runs a count(*) over the users table with one bound parameter, so the where text must hold
     * exactly one ?. The cursor is closed before returning, so repeated polling doesn't leave
     * cursors open.
     */
    private static int count(DatabaseManager database, String where, String value) {
        Cursor cursor = database.getDataForRawQuery("SELECT count(*) FROM users WHERE " + where, new String[]{value});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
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
