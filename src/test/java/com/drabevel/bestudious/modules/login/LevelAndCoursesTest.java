/*
 * Exercises the level and course pickers that a user with no level reaches after signing in.
 * Tapping a row toggles its tick, and Done saves the level and the ticked course ids, then opens
 * home. A search query hides rows that don't match, and Done with nothing ticked is refused.
 * Observer counts taken before and after the test show that the screens remove their listeners
 * when they close.
 */
package com.drabevel.bestudious.modules.login;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.observers.response.EditProfileResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllSubjectsResponseObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelAndCoursesTest {

    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void pickingALevelAndCoursesSavesThemAndOpensHome() throws Exception {
        // Taken before any screen opens, so the later comparison shows the screens leave no
        // listener behind.
        int[] listeners = listeners();
        SelectCourseActivity courses = coursesOf("Undergraduate");
        tap(shown(courses, "Physics"));
        tap(shown(courses, "Economics"));
        // Tapping Physics a second time unticks it, which leaves Economics as the only pick.
        tap(shown(courses, "Physics"));
        assertEquals(View.VISIBLE, ((View) shown(courses, "Economics").getParent()).findViewById(R.id.tick_imageview).getVisibility());
        assertEquals(View.INVISIBLE, ((View) shown(courses, "Physics").getParent()).findViewById(R.id.tick_imageview).getVisibility());
        AppRun.click(courses, R.string.done);
        assertTrue(AppRun.openNext(15000) instanceof MainActivity);
        UserModel saved = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        // Undergraduate is saved as level 2, and the single ticked course, Economics, as the id
        // string "5".
        assertEquals(2, saved.userLevelModel.levelID);
        assertEquals("5", SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences());

        // Closed, the level and course screens no longer listen for answers.
        AppRun.closeAll();
        assertArrayEquals(listeners, listeners());
    }

    /**
     * Observer counts for levels, subjects and profile edits, in that order, so two snapshots can
     * be compared element by element.
     */
    private static int[] listeners() {
        return new int[]{GetLevelsResponseObserver.getSharedInstance().countObservers(),
                GetAllSubjectsResponseObserver.getSharedInstance().countObservers(),
                EditProfileResponseObserver.getSharedInstance().countObservers()};
    }

    @Test
    public void searchFiltersByNameAndDoneWithNoneTickedAsksForOne() throws Exception {
        final SelectCourseActivity courses = coursesOf("High School");
        shown(courses, "Chemistry");
        SearchView search = (SearchView) courses.findViewById(R.id.action_search);
        // The query is upper case while the row reads Biology, so a match here shows the filter
        // ignores case.
        search.setQuery("BIO", false);
        shown(courses, "Biology");
        // Filtering can finish after setQuery returns, so the test polls until the Chemistry row
        // is gone.
        AppRun.until("the filter", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.withText(courses.getWindow().getDecorView(), "Chemistry") == null;
            }
        });
        search.setQuery("", false);
        shown(courses, "Mathematics");
        AppRun.click(courses, R.string.done);
        assertEquals("Please Select at least one subject.", AppRun.lastToast());
    }

    /** Signs a new user in, who lands on the level list, and taps the level. */
    private static SelectCourseActivity coursesOf(String level) throws Exception {
        SelectLevelActivity levels = AppRun.signIn(AppRun.account("secret1", 0, ""), "secret1");
        AppRun.clickRow(levels, level);
        return AppRun.openNext(1000);
    }

    /**
     * Waits up to 15000 ms for a view with the given text anywhere in the window, since course
     * rows come from the server, then returns that view.
     */
    private static View shown(final Activity activity, final String text) throws Exception {
        AppRun.until(text, 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.withText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return AppRun.withText(activity.getWindow().getDecorView(), text);
    }

    /**
     * The text view sits inside the row, so the click goes to its parent, the row itself, which is
     * what toggles the tick.
     */
    private static void tap(View courseName) {
        ((View) courseName.getParent()).performClick();
    }
}
