/*
 * Checks the module details screen, reached from a book's details screen. It covers the materials
 * list with an icon for each type, the info tab, and downloading a free or priced module, online
 * and offline. MainActivity's download status and AppDelegate's network flag are static, so they
 * are reset before and after each test to keep one test from steering the next. Page, tab, text
 * and download helpers come from BookDetailsTest; list reading comes from HomeTest.
 */
package com.drabevel.bestudious.modules.home;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.utility.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.drabevel.bestudious.modules.home.BookDetailsTest.page;
import static com.drabevel.bestudious.modules.home.BookDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModuleDetailsTest {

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
    public void moduleDetailsListTheMaterialsWithAnIconPerTypeAndShowTheInfo() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        // openBook is given the book's title and then the module names the test expects to see;
        // row 0 is "The Cell".
        ModuleDetailsActivity module = openModule(BookDetailsTest.openBook(main, "Cell Biology Basics", "The Cell", "Cell Division"), 0);
        assertEquals("The Cell", text(module, R.id.toolbar_title));
        assertEquals("Cell Biology Basics", text(module, R.id.toolbar_sub_title));

        ListView materials = (ListView) page(module, 0).findViewById(R.id.list_view);
        String[] names = {"Chapter 1: Inside the cell", "Review notes: the cell", "Video: a cell at work", "Quiz: the cell", "Cards: the cell"};
        HomeTest.waitForRows(materials, names);
        int[] icons = {R.drawable.material_icon_full_text, R.drawable.material_icon_review_notes, R.drawable.material_icon_video,
                R.drawable.material_icon_quiz, R.drawable.material_icon_flash_cards};
        for (int row = 0; row < names.length; row++) {
            ImageView icon = (ImageView) HomeTest.row(materials, row).findViewById(R.id.content_image);
            // getCreatedFromResId tells which drawable resource the icon came from; the row name
            // is the failure message.
            assertEquals(names[row], icons[row], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        BookDetailsTest.pickTab(module, R.string.info);
        assertEquals("Ada Brown", text(module, R.id.author_name_value));
        assertEquals("About this module", text(module, R.id.info_title_value));
        assertEquals("Parts of the cell and their work.", text(module, R.id.info_value));

        // Recreated, as on a rotation, the shown info tab is filled again.
        module = AppRun.recreate(module);
        assertEquals("Ada Brown", text(module, R.id.author_name_value));
    }

    @Test
    public void downloadingAFreeModuleSavesItsTextsAndListsItInMyBooks() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        BookDetailsActivity book = BookDetailsTest.openBook(main, "Cell Biology Basics", "The Cell", "Cell Division");
        // Another module's screen, left open below, is not touched by this download.
        ModuleDetailsActivity other = openModule(book, 0);
        ModuleDetailsActivity module = openModule(book, 1);
        assertEquals(Arrays.asList("Downloading...", "Downloaded"),
                BookDetailsTest.download(module, R.id.download_module_button, R.string.download_module, module.getString(R.string.downloaded)));
        assertEquals("Module has been downloaded. Now this module will be shown in Your Stuff.", AppRun.lastToast());
        // The module's page must be saved locally with this text.
        BookDetailsTest.waitForSavedPage(module, "page-121.html", "In mitosis one cell divides");

        // The downloaded module becomes the only row in My Books.
        HomeTest.waitForRows(HomeTest.list(main, 1), "Cell Division");
        Button otherButton = (Button) other.findViewById(R.id.download_module_button);
        // The other module's button must stay enabled with its original label.
        assertTrue(otherButton.isEnabled());
        assertEquals(other.getString(R.string.download_module), otherButton.getText().toString());
    }

    @Test
    public void aPricedModuleIsRefusedWithTheServersErrorAndWithoutNetworkTheButtonOnlyWarns() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "2"), "secret1");
        // Subject 2 leads to Organic Chemistry, whose row-0 module Hydrocarbons is priced.
        ModuleDetailsActivity module = openModule(BookDetailsTest.openBook(main, "Organic Chemistry", "Hydrocarbons"), 0);
        Button button = (Button) module.findViewById(R.id.download_module_button);
        AppRun.click(module, R.string.download_module);
        BookDetailsTest.waitForToast("This item is not free, and purchases are not available here.");
        // After the refusal the button is usable again and shows its first label.
        assertTrue(button.isEnabled());
        assertEquals(module.getString(R.string.download_module), button.getText().toString());

        AppDelegate.isNetworkAvailable = false;
        AppRun.click(module, R.string.download_module);
        // With the static network flag false, the click only warns; the toast is read at once,
        // with no waiting.
        assertEquals("Internet connect is required to download this module.", AppRun.lastToast());
    }

    private static ModuleDetailsActivity openModule(BookDetailsActivity book, int row) throws Exception {
        HomeTest.tap((ListView) page(book, 0).findViewById(R.id.list_view), row);
        return AppRun.openNext(5000);
    }
}
