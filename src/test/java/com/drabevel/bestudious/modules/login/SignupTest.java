/*
 * Tests the sign-up screen reached from sign-in. Valid input opens level selection, with the new
 * user saved, the name split into first and last, and level 0. Each bad field shows its own
 * message. The terms and privacy links each start the page screen with its address and title.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void signUpFromSigninOpensLevelSelectionWithTheUserSaved() throws Exception {
        // Starts the backend before the screen sends its sign-up request.
        backend.StandInBackend.start();
        SigninActivity signin = AppRun.open(SigninActivity.class);
        AppRun.click(signin, R.string.new_user);
        SignupActivity signup = AppRun.openNext(1000);
        // nanoTime gives each run an address that has not been used before.
        String email = "new" + System.nanoTime() + "@example.com";
        // Two spaces between the names still give a first and a last name.
        AppRun.type(signup, R.id.name_input, "Ana  Lee");
        AppRun.type(signup, R.id.email_input, email);
        AppRun.type(signup, R.id.password_input, "secret1");
        AppRun.click(signup, R.string.sign_up);
        assertTrue(AppRun.openNext(15000) instanceof SelectLevelActivity);
        UserModel saved = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        assertEquals(email, saved.userEmail);
        assertEquals("Ana", saved.firstName);
        assertEquals("Lee", saved.lastName);
        // Level 0 means no level has been chosen yet, which matches level selection opening.
        assertEquals(0, saved.userLevelModel.levelID);
    }

    @Test
    public void eachBadFieldGivesItsMessage() throws Exception {
        SignupActivity signup = AppRun.open(SignupActivity.class);
        // Case 0 leaves the email empty, case 1 gives a one-word name, and case 2 a malformed
        // email; each expects the message at the same index.
        String[][] cases = {{"Ana Lee", "", "secret1"}, {"Ana", "ana@example.com", "secret1"},
                {"Ana Lee", "ana@", "secret1"}};
        String[] messages = {"All Fields are mandatory!", "Please Enter your Full Name.",
                "Please Enter a valid Email address."};
        for (int i = 0; i < cases.length; i++) {
            AppRun.type(signup, R.id.name_input, cases[i][0]);
            AppRun.type(signup, R.id.email_input, cases[i][1]);
            AppRun.type(signup, R.id.password_input, cases[i][2]);
            AppRun.click(signup, R.string.sign_up);
            assertEquals(messages[i], AppRun.lastToast());
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() throws Exception {
        SignupActivity signup = AppRun.open(SignupActivity.class);
        int[] views = {R.id.terms_textview, R.id.privacy_textview};
        String[] pages = {AppConstants.BASE_URL + "terms", AppConstants.BASE_URL + "privacy"};
        String[] titles = {"Terms and Conditions", "Privacy Policy"};
        for (int i = 0; i < views.length; i++) {
            // The link text carries a ClickableSpan, and the next line calls its onClick directly,
            // as a tap on it would.
            TextView link = (TextView) signup.findViewById(views[i]);
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            Intent page = AppRun.nextStarted(1000);
            assertEquals(PrivacyTermsConditionActivity.class.getName(), page.getComponent().getClassName());
            // The URL extra, keyed by the PrivacyTermsPolicy.URL value, is BASE_URL followed by
            // terms or privacy.
            assertEquals(pages[i], page.getStringExtra(AppConstants.PrivacyTermsPolicy.URL.getValue()));
            // Opening the started intent checks that the page screen takes its action bar title
            // from that intent.
            PrivacyTermsConditionActivity shown = AppRun.open(page);
            assertEquals(titles[i], shown.getSupportActionBar().getTitle());
        }
    }
}
