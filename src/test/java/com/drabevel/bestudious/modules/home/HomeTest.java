/*
 * Drives the signed-in main screen under Robolectric: the navigation drawer, the two home tabs,
 * search, and the taps that start detail screens. Each test makes an account and signs in through
 * AppRun. Results arrive asynchronously, so the tests poll views with AppRun.until instead of
 * asserting at once. Tabs are reached through the HomeFragment found by its simple class name.
 * Rows are read by building each adapter view afresh, not from the ListView's laid-out children.
 * The package-level static helpers are also used by the other tests in this package.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.modules.profile.ProfileFragment;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.observers.response.GetAllBooksResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs after every test, pass or fail, so screens opened by one test are not left running into
     * the next.
     */
    @After
    public void closeScreens() {
        AppRun.closeAll();
    }

    @Test
    public void drawerShowsTheSavedUserItsItemsOpenTheirScreensAndClosingItAsksForTheBooks() throws Exception {
        // The email AppRun.account returns is the one the drawer header must then show; the same
        // password is passed to signIn.
        String email = AppRun.account("secret1", 1, "1");
        final MainActivity main = AppRun.signIn(email, "secret1");
        assertEquals("Test User", ((TextView) main.findViewById(R.id.profile_name_textview)).getText().toString());
        assertEquals(email, ((TextView) main.findViewById(R.id.email_text_view)).getText().toString());
        // The picture is checked through the string form of the view's controller, so only the
        // avatar path is looked for; the message argument prints that string on failure.
        String picture = String.valueOf(((SimpleDraweeView) main.findViewById(R.id.user_imageview)).getController());
        assertTrue(picture, picture.contains("media/avatar.png"));

        // A one-element array lets the anonymous Observer increment a count, since captured locals
        // must be effectively final.
        final int[] booksRequests = new int[1];
        Observer counter = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                booksRequests[0]++;
            }
        };
        // The counter is attached only around the Quiz History pick and removed in finally, so a
        // failing pick can't leave it on the shared request observer.
        GetAllBooksRequestObserver.getSharedInstance().addObserver(counter);
        try {
            openDrawerAndPick(main, R.string.quiz_history);
        } finally {
            GetAllBooksRequestObserver.getSharedInstance().deleteObserver(counter);
        }
        // Exactly one books request must be raised while picking Quiz History and closing the
        // drawer; zero or a duplicate request both fail.
        assertEquals(1, booksRequests[0]);
        // Quiz History is a separate activity caught by nextStarted within 5000 ms, while Profile,
        // Feedback and Home below are fragments swapped in this activity and checked by tag.
        assertEquals(QuickHistory.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
        openDrawerAndPick(main, R.string.profile);
        // Each pick checks that the new fragment is visible and the previous one is not, so the
        // order of these picks matters.
        assertTrue(shown(main, ProfileFragment.class) && !shown(main, HomeFragment.class));
        openDrawerAndPick(main, R.string.title_feedback_activity);
        assertTrue(shown(main, SubmitFeedbackFragment.class) && !shown(main, ProfileFragment.class));
        openDrawerAndPick(main, R.string.home);
        assertTrue(shown(main, HomeFragment.class) && !shown(main, SubmitFeedbackFragment.class));
        openDrawerAndPick(main, R.string.logout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Are you sure you want to logout?"));
    }

    @Test
    public void browseListsTheActiveBooksOfTheUsersSubjectsAndATapOpensTheBook() throws Exception {
        // Subject 3 has only a deleted and an inactive book.
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1,2,3"), "secret1");
        // The API returns four books for subjects 1 to 3, yet only two titles are expected in the
        // list, so the screen must drop the deleted and inactive books itself.
        assertEquals(4, AppRun.post("api/books", "subjectIds=1,2,3&token="
                + SharedPreferenceManager.getSharedInstance().getSessionToken()).getJSONArray("responseData").length());
        ListView browse = list(main, 0);
        waitForRows(browse, "Cell Biology Basics", "Organic Chemistry");

        // Row 1 is Organic Chemistry, so the started details screen must carry book 2 under the
        // BookModel simple-name key.
        tap(browse, 1);
        Intent details = AppRun.nextStarted(5000);
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2L, ((BookModel) details.getParcelableExtra(BookModel.class.getSimpleName())).bookId);

        // A books answer without a list, as from a failed request, leaves the list as it was.
        GetAllBooksResponseObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(main, GetAllBooksResponseObserver.class.getSimpleName(), null, null, true));
        waitForRows(browse, "Cell Biology Basics", "Organic Chemistry");
    }

    @Test
    public void subjectsWithoutBooksShowTheEmptyTextInBothTabs() throws Exception {
        // This account's subject 5 has no books, so neither tab has rows to show.
        final MainActivity main = AppRun.signIn(AppRun.account("secret1", 2, "5"), "secret1");
        // Both lists being hidden is taken as the sign that both tabs have answered; only then is
        // each tab's empty text checked.
        AppRun.until("both tabs answered", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list(main, 0).isShown() && !list(main, 1).isShown();
            }
        });
        assertEquals(View.VISIBLE, tab(main, 0).findViewById(R.id.no_data_text_view).getVisibility());
        assertEquals(View.VISIBLE, tab(main, 1).findViewById(R.id.no_data_text_view).getVisibility());
    }

    @Test
    public void myBooksListsTheUsersBooksAndModulesAndATapOpensTheirDetails() throws Exception {
        // owner makes the user hold book 1 and module 11, so My Books lists the book and then the
        // module.
        MainActivity main = AppRun.signIn(owner("1"), "secret1");
        ListView myBooks = list(main, 1);
        waitForRows(myBooks, "Cell Biology Basics", "The Cell");

        tap(myBooks, 0);
        Intent book = AppRun.nextStarted(5000);
        assertEquals(BookDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1L, ((BookModel) book.getParcelableExtra(BookModel.class.getSimpleName())).bookId);
        // Row 1 is a module, not a book, so the same tap handler must start a different screen
        // with a ModuleModel extra.
        tap(myBooks, 1);
        Intent module = AppRun.nextStarted(5000);
        assertEquals(ModuleDetailsActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(11L, ((ModuleModel) module.getParcelableExtra(ModuleModel.class.getSimpleName())).moduleId);
    }

    @Test
    public void searchFiltersBothTabsByNamesAndKeywordsAndTheCrossClearsIt() throws Exception {
        MainActivity main = AppRun.signIn(owner("1,2"), "secret1");
        ListView browse = list(main, 0), myBooks = list(main, 1);
        waitForRows(browse, "Cell Biology Basics", "Organic Chemistry");
        waitForRows(myBooks, "Cell Biology Basics", "The Cell");

        // A book keyword: only the browse tab has that book.
        AppRun.type(main, R.id.search_edit_text, "carbon");
        waitForRows(browse, "Organic Chemistry");
        waitForRows(myBooks);
        // The empty text names the query, here "carbon".
        assertEquals("No result found for carbon", ((TextView) tab(main, 1).findViewById(R.id.no_data_text_view)).getText().toString());

        // A material's name, inside the first module of the first book.
        AppRun.type(main, R.id.search_edit_text, "inside the cell");
        waitForRows(browse, "Cell Biology Basics");
        waitForRows(myBooks, "Cell Biology Basics", "The Cell");

        // A keyword of the book's other module: the owned module alone does not match.
        AppRun.type(main, R.id.search_edit_text, "mitosis");
        waitForRows(myBooks, "Cell Biology Basics");

        // The cross must clear the text, restore both full lists and then hide itself.
        main.findViewById(R.id.cross_image_button).performClick();
        waitForRows(browse, "Cell Biology Basics", "Organic Chemistry");
        waitForRows(myBooks, "Cell Biology Basics", "The Cell");
        assertEquals("", ((TextView) main.findViewById(R.id.search_edit_text)).getText().toString());
        assertFalse(main.findViewById(R.id.cross_image_button).isShown());

        // An item without a name is still searched, by its keywords.
        ModuleModel nameless = new ModuleModel();
        nameless.keywords = "mitosis";
        final ListView stuff = myBooks;
        ((MyStuffListAdapter) stuff.getAdapter()).refreshAdapter(new ArrayList<>(Arrays.asList(nameless)), null);
        AppRun.type(main, R.id.search_edit_text, "mitosis");
        // Passes only if filtering kept exactly that item, so a null name must not drop an item
        // that matches on keywords.
        AppRun.until("the nameless item found", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stuff.getAdapter().getCount() == 1 && ((MyStuffListAdapter) stuff.getAdapter()).getItem(0).entityName == null;
            }
        });
    }

    /** A user of the given subjects of level 1 who took the free book 1 and its module 11. */
    private static String owner(String subjectIds) throws Exception {
        String email = AppRun.account("secret1", 1, subjectIds);
        // A separate login is needed to get a token for the transaction calls; the caller signs in
        // later with the same email and password.
        String token = AppRun.post("api/login", "emailId=" + email + "&password=secret1")
                .getJSONObject("responseData").getString("token");
        AppRun.post("api/savetransaction", "token=" + token + "&entityType=BOOK&entityId=1");
        // The module is recorded as taken apart from its book, which is why My Books lists both as
        // separate rows.
        AppRun.post("api/savetransaction", "token=" + token + "&entityType=MODULE&entityId=11");
        return email;
    }

    private static void openDrawerAndPick(MainActivity main, int item) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        slide(drawer, true);
        ((View) AppRun.withText(main.findViewById(R.id.nav_view), main.getString(item)).getParent()).performClick();
        slide(drawer, false);
    }

    /** Runs the drawer's slide frame by frame (Robolectric draws no frames) until it is open or closed. */
    private static void slide(final DrawerLayout drawer, final boolean open) throws Exception {
        AppRun.until("the drawer " + (open ? "open" : "closed"), 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 16 ms, about one frame, and then lets the
                // drawer step its scroller; without computeScroll the slide would not move.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.computeScroll();
                // isDrawerVisible turns true as soon as the slide begins, while isDrawerOpen turns
                // false as soon as closing begins; requiring both to equal open waits for a
                // settled drawer either way.
                return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
            }
        });
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        // A fragment that was never added under its simple class name, or that is hidden, counts
        // as not shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    static View tab(MainActivity main, int position) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        // Position 0 is the browse tab and 1 is My Books, as the tests here use them.
        return home.getFragment(position).getView();
    }

    static ListView list(MainActivity main, int position) {
        return (ListView) tab(main, position).findViewById(R.id.list_view);
    }

    /** Waits until the list shows these rows, in this order. */
    static void waitForRows(final ListView list, String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        // Polls for up to 10 s; called with no names, it waits for an empty list.
        AppRun.until("the rows " + expected, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).equals(expected);
            }
        });
    }

    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // The null-adapter check sits in the loop condition, so a list with no adapter yet yields
        // no rows instead of throwing.
        for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
            names.add(((TextView) row(list, row).findViewById(R.id.content_title)).getText().toString());
        }
        return names;
    }

    static View row(ListView list, int row) {
        // Builds each row from the adapter with no view to reuse, so rows outside the visible area
        // are read too and nothing depends on layout.
        return list.getAdapter().getView(row, null, list);
    }

    /** Taps a row as the list's click listener sees it. */
    static void tap(ListView list, int row) {
        // The adapter's own item id is passed, so a listener that reads the id gets the real one.
        list.performItemClick(row(list, row), row, list.getAdapter().getItemId(row));
    }
}
