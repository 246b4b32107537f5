/*
 * Drives the splash and intro screens under Robolectric. The splash's next screen depends on
 * whether a signed-in user is saved, and on whether that user has a level and subjects. The intro
 * pager steps back one page per back press and finishes only from its first page. Screens open
 * through AppRun and are all closed after each test, so started screens don't carry into the next
 * one.
 */
package com.drabevel.bestudious.modules.intro;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.modules.login.SelectLevelActivity;
import com.drabevel.bestudious.modules.login.SigninActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void splashWithNoSavedUserOpensIntroWhoseButtonOpensSignin() throws Exception {
        // Back during the splash's delay closes it, and nothing opens after the delay.
        AppRun.open(SplashActivity.class).onBackPressed();
        // Sleeping past the splash delay and then idling the main looper runs any posted launch,
        // so a null next intent shows that back cancelled it.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppRun.open(SplashActivity.class);
        // Waits up to 6000 ms for the delayed start; with no saved user the splash goes to the
        // intro.
        Intent next = AppRun.nextStarted(6000);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = AppRun.open(next);
        AppRun.click(intro, R.string.get_started);
        assertEquals(SigninActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void splashWithSavedUserOpensLevelSelectionUntilLevelAndSubjectsAreSaved() throws Exception {
        // Round 0 pairs level 0 and no subjects with level selection; round 1 pairs level 1 and
        // subject "1" with home.
        String[] subjects = {"", "1"};
        Class<?>[] screens = {SelectLevelActivity.class, MainActivity.class};
        for (int i = 0; i < subjects.length; i++) {
            AppRun.signIn(AppRun.account("secret1", i, subjects[i]), "secret1");
            AppRun.open(SplashActivity.class);
            assertEquals(screens[i].getName(), AppRun.nextStarted(6000).getComponent().getClassName());
            // Closes the first round's screens before the second sign-in.
            AppRun.closeAll();
        }
    }

    @Test
    public void introHasFourPagesAndBackStepsOnePage() throws Exception {
        IntroActivity intro = AppRun.open(IntroActivity.class);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager_view);
        assertEquals(4, pager.getAdapter().getCount());
        // From the last page (index 3), three back presses must land on 2, 1 and 0; only the
        // fourth, pressed on page 0, finishes the screen.
        pager.setCurrentItem(3);
        for (int page = 2; page >= 0; page--) {
            intro.onBackPressed();
            assertEquals(page, pager.getCurrentItem());
        }
        assertFalse(intro.isFinishing());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }
}
