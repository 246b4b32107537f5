/*
 * Checks the forgotten-password screen reached from sign-in. A known email gets the server's
 * confirmation toast and returns to sign-in, while blank, malformed and unregistered emails each
 * get their own message. The first test also checks that the shared response observer has no
 * listeners left once the screens close.
 */
package com.drabevel.bestudious.modules.login;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.observers.response.RequestNewPasswordResponseObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void resetShowsTheServerMessageAndOpensSignin() throws Exception {
        // An account with no level or subjects; only its returned email matters here.
        String email = AppRun.account("secret1", 0, "");
        SigninActivity signin = AppRun.open(SigninActivity.class);
        AppRun.click(signin, R.string.forgot_password);
        ForgetPasswordActivity forget = AppRun.openNext(1000);
        AppRun.type(forget, R.id.forgot_password_email_edit_text, email);
        AppRun.click(forget, R.string.get_new_password);
        assertTrue(AppRun.openNext(15000) instanceof SigninActivity);
        assertEquals("A new password has been sent to " + email + ".", AppRun.lastToast());

        // Closed, the screen no longer listens for answers.
        AppRun.closeAll();
        // Counted right after closing, so a screen that kept its registration would leave this
        // above zero.
        assertEquals(0, RequestNewPasswordResponseObserver.getSharedInstance().countObservers());
    }

    @Test
    public void badAndUnknownEmailsShowTheirMessages() throws Exception {
        backend.StandInBackend.start();
        ForgetPasswordActivity forget = AppRun.open(ForgetPasswordActivity.class);
        // A single space counts as blank, while "nobody@" is not blank but fails the email check.
        String[] emails = {" ", "nobody@"};
        int[] messages = {R.string.blank_email, R.string.invalid_email};
        for (int i = 0; i < emails.length; i++) {
            AppRun.type(forget, R.id.forgot_password_email_edit_text, emails[i]);
            AppRun.click(forget, R.string.get_new_password);
            assertEquals(forget.getString(messages[i]), AppRun.lastToast());
        }
        // nanoTime makes an address that no account has been registered with.
        AppRun.type(forget, R.id.forgot_password_email_edit_text, "nobody" + System.nanoTime() + "@example.com");
        AppRun.click(forget, R.string.get_new_password);
        // This message comes from the server, so the toast is polled for up to 15000 ms instead of
        // being checked at once.
        AppRun.until("the server's error", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No account is registered with this email.".equals(AppRun.lastToast());
            }
        });
    }
}
