/*
 * Tests the book details screen opened from the home browse list: what it shows, where its module
 * rows, About tab and home menu lead, and how the complete-book download button behaves for a free
 * book, a priced book and no network. The helpers are package-visible for reuse, and most of them
 * wait with AppRun.until instead of sleeping. Before each test, MainActivity's static booksStatus
 * and modulesStatus are cleared so download state does not carry over. After each test,
 * AppDelegate.isNetworkAvailable is set back to true, since the priced-book test turns it off.
 */
package com.drabevel.bestudious.modules.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.response.GetQuizeDataResponseObserver;
import com.drabevel.bestudious.utility.AppDelegate;
import com.drabevel.bestudious.utility.AppUtility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavik.cmlibrary.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    @Before
    public void forgetDownloads() {
        MainActivity.booksStatus = null;
        MainActivity.modulesStatus = null;
    }

    @After
    public void closeScreens() {
        AppRun.closeAll();
        AppDelegate.isNetworkAvailable = true;
    }

    @Test
    public void bookDetailsShowTheBookItsModulesAndAboutAndHomeReturnsHome() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        // openBook waits until both module rows are listed, so the checks below see a loaded
        // screen.
        BookDetailsActivity details = openBook(main, "Cell Biology Basics", "The Cell", "Cell Division");
        assertEquals("Cell Biology Basics", text(details, R.id.toolbar_title));
        // The two listed modules give the subtitle "2 Modules".
        assertEquals("2 Modules", text(details, R.id.toolbar_sub_title));
        // The controller's string form contains the requested image URI, so it shows which cover
        // was asked for.
        String icon = String.valueOf(((SimpleDraweeView) details.findViewById(R.id.book_icon)).getController());
        assertTrue(icon, icon.contains("media/cover-1.png"));

        // Tapping row 1 of the modules list must start ModuleDetailsActivity with module 12 and
        // book 1 as parcelable extras.
        HomeTest.tap((ListView) page(details, 0).findViewById(R.id.list_view), 1);
        Intent module = AppRun.nextStarted(5000);
        assertEquals(ModuleDetailsActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(12L, ((ModuleModel) module.getParcelableExtra(ModuleModel.class.getSimpleName())).moduleId);
        assertEquals(1L, ((BookModel) module.getParcelableExtra(BookModel.class.getSimpleName())).bookId);

        pickTab(details, R.string.about_the_book);
        // Picking the About tab must move the pager to page 1.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());
        String about = ((TextView) page(details, 1).findViewById(R.id.about_book_text_view)).getText().toString();
        assertTrue(about, about.contains("A short guide to the cell and what happens inside it."));

        shadowOf(details).clickMenuItem(R.id.menu_home);
        Intent home = AppRun.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal NEW_TASK | CLEAR_TASK exactly, so Home returns to a cleared task
        // rather than stacking a new MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void downloadingAFreeBookSavesItsTextsCachesItsQuizzesAndListsItInMyBooks() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1,4"), "secret1");
        // Another book's screen, left open below, is not touched by this download.
        BookDetailsActivity other = openBook(main, "Mechanics", "Newton's Laws");
        BookDetailsActivity details = openBook(main, "Cell Biology Basics", "The Cell", "Cell Division");
        final List<Long> quizzes = new ArrayList<>();
        Observer quizAnswers = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (data != null) {
                    // Records the material id of each non-null quiz answer; null notifications are
                    // ignored.
                    quizzes.add(((MaterialModel) ((NotificationModel) data).responseObj).materialId);
                }
            }
        };
        GetQuizeDataResponseObserver.getSharedInstance().addObserver(quizAnswers);
        try {
            List<String> texts = download(details, R.id.download_complete_book_button, R.string.download_complete_book, details.getString(R.string.downloaded));
            // The button must show "Downloading..." and then "Downloaded", with no other text in
            // between.
            assertEquals(Arrays.asList("Downloading...", "Downloaded"), texts);
            assertEquals("Cell Biology Basics has been downloaded.", AppRun.lastToast());
            AppRun.until("both quizzes", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // containsAll lets the answers come in any order or more than once.
                    return quizzes.containsAll(Arrays.asList(104L, 122L));
                }
            });
        } finally {
            GetQuizeDataResponseObserver.getSharedInstance().deleteObserver(quizAnswers);
        }
        for (long quiz : new long[]{104, 122}) {
            // The key is the quiz URL for the material id followed by the text "null"; id 104
            // gives BASE_URL + "api/quiz?materialId=104null".
            assertTrue(CacheManager.getSharedInstance(details).doesDataExistForKey(AppConstants.BASE_URL + "api/quiz?materialId=" + quiz + "null"));
        }
        waitForSavedPage(details, "page-101.html", "Every living thing is made of cells.");
        waitForSavedPage(details, "page-121.html", "In mitosis one cell divides");

        // The downloaded book must also appear in the home screen's second list.
        HomeTest.waitForRows(HomeTest.list(main, 1), "Cell Biology Basics");
        Button otherButton = (Button) other.findViewById(R.id.download_complete_book_button);
        // The other book's button must still be enabled and show its first label.
        assertTrue(otherButton.isEnabled());
        assertEquals(other.getString(R.string.download_complete_book), otherButton.getText().toString());
    }

    @Test
    public void aPricedBookIsRefusedWithTheServersErrorAndWithoutNetworkTheButtonOnlyWarns() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1,2"), "secret1");
        BookDetailsActivity details = openBook(main, "Organic Chemistry", "Hydrocarbons");
        Button button = (Button) details.findViewById(R.id.download_complete_book_button);
        AppRun.click(details, R.string.download_complete_book);
        // The refusal arrives from the server, so the toast is polled for; the button must then be
        // enabled and show its first label again.
        waitForToast("This item is not free, and purchases are not available here.");
        assertTrue(button.isEnabled());
        assertEquals(details.getString(R.string.download_complete_book), button.getText().toString());

        AppDelegate.isNetworkAvailable = false;
        AppRun.click(details, R.string.download_complete_book);
        // With the flag off, the click warns at once, so the toast is read without waiting.
        assertEquals("Internet connection is required to download this book.", AppRun.lastToast());
    }

    /** Taps the book in the browse tab and opens its details, which list these modules. */
    static BookDetailsActivity openBook(MainActivity main, final String book, String... modules) throws Exception {
        final ListView browse = HomeTest.list(main, 0);
        // Polls the browse list until the title appears, then taps the row at that title's index.
        AppRun.until("the book " + book, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeTest.rows(browse).contains(book);
            }
        });
        HomeTest.tap(browse, HomeTest.rows(browse).indexOf(book));
        BookDetailsActivity details = AppRun.openNext(5000);
        // Waits on page 0's list before returning, so callers get a screen whose modules are
        // loaded.
        HomeTest.waitForRows((ListView) page(details, 0).findViewById(R.id.list_view), modules);
        return details;
    }

    static View page(Activity activity, int position) {
        // Takes the fragment at this position from the pager's CommonPagerAdapter and returns its
        // view, which is null until that fragment has created it.
        return ((CommonPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(position).getView();
    }

    /**
     * Finds the view showing the tab title inside tabs and clicks its parent, the view that takes
     * the tab click.
     */
    static void pickTab(Activity activity, int title) {
        ((View) AppRun.withText(activity.findViewById(R.id.tabs), activity.getString(title)).getParent()).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the download button and returns the texts it shows until it reads the last one. */
    static List<String> download(Activity activity, int button, int label, final String last) throws Exception {
        final List<String> texts = new ArrayList<>();
        ((TextView) activity.findViewById(button)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        AppRun.click(activity, label);
        // Allows 20 seconds because the whole book downloads before the last text appears.
        AppRun.until("the button reading " + last, 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts.contains(last);
            }
        });
        return texts;
    }

    /**
     * Waits until the saved page holds the text. My Stuff's answer downloads the user's modules
     * once more, so a page may be rewritten just after the button reads Downloaded.
     */
    static void waitForSavedPage(Activity activity, String name, final String text) throws Exception {
        // A MediaModel with the page's URL makes getFileFromURL give the same local path the
        // download writes to.
        MediaModel media = new MediaModel();
        media.mediaUrl = AppConstants.BASE_URL + "media/" + name;
        final File file = AppUtility.getFileFromURL(activity, media);
        AppRun.until("the saved " + name, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The file counts only once it both exists and holds the expected passage.
                return file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text);
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        AppRun.until("the toast " + text, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing with equals makes an earlier, different toast fail the check.
                return text.equals(AppRun.lastToast());
            }
        });
    }
}
