/*
 * Tests the feedback form opened from the drawer on the home screen. Non-blank text is sent, the
 * server's reply is shown in a dialog and the field is cleared. Whitespace-only text only toasts,
 * and no dialog appears.
 */
package com.drabevel.bestudious.modules.profile;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.modules.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void feedbackIsSentAndTheServersMessageShown() throws Exception {
        MainActivity main = openFeedback();
        // The text has spaces at both ends but still counts as non-blank.
        AppRun.type(main, R.id.feedbackEditText, "  More quizzes, please.  ");
        AppRun.click(main, R.string.submit);
        AppRun.until("the feedback answer", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Thank you for your feedback.".equals(dialogMessage());
            }
        });
        // The field is emptied once the reply is shown.
        assertEquals("", ((EditText) main.findViewById(R.id.feedbackEditText)).getText().toString());
    }

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        MainActivity main = openFeedback();
        AppRun.type(main, R.id.feedbackEditText, "   ");
        AppRun.click(main, R.string.submit);
        assertEquals(main.getString(R.string.blank_feedback), AppRun.lastToast());
        // Waiting a second and idling the main looper gives any posted dialog time to appear, so a
        // null message then means nothing was sent.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogMessage());
    }

    /**
     * Returns the latest dialog's message text, or null when there is no dialog, it isn't showing,
     * or it has no standard message view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static MainActivity openFeedback() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.feedback_item, 0);
        // Idling lets the feedback page opened by the drawer item be laid out before its field is
        // typed into.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
