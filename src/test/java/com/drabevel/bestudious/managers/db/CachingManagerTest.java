/*
 * Checks that data from sign-in and from backend answers lands in CachingManager's local store and
 * can be read back. Each phase signs in a prepared account through AppRun, then polls with
 * AppRun.until until a state string matches, because saving happens after the sign-in call
 * returns. The levels and browsed helpers flatten cached levels or the home list into "|"-joined
 * strings, so each check is one string compare. One check reads the users table directly through
 * DatabaseManager. The second test raises response notifications on the modules and materials
 * observers and polls the manager's getters for the saved rows.
 */
package com.drabevel.bestudious.managers.db;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.ModulesListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.modules.home.HomeFragment;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.observers.response.GetAllMaterialResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllModulesResponseObserver;
import com.ralsavik.database_manager.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CachingManagerTest {

    /**
     * Runs after each test so screens and sessions opened by one test do not carry into the next
     * one.
     */
    @After
    public void close() {
        AppRun.closeAll();
    }

    @Test
    public void levelsTheUserAndBooksFromTheBackendAreReadBackFromTheDatabase() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Fetched once before any sign-in; the polling callbacks below read through it while the
        // saving happens elsewhere.
        final CachingManager cachingManager = CachingManager.getSharedInstance(context);
        // A new user is shown the levels to pick from; saving them clears any level marked before.
        AppRun.signIn(AppRun.account("secret1", 0, ""), "secret1");
        // The expected order, High School then Undergraduate then Graduate, is the order
        // getAllLevels returns, so reordered rows fail the match just as a wrong flag would.
        AppRun.until("the saved levels", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return levels(cachingManager).equals("High School 0|Undergraduate 0|Graduate 0");
            }
        });

        // Users of level 1 sign in: the row, the level and the books of each are saved.
        AppRun.closeAll();
        // Kept because the users-table query below finds the saved row by this email.
        final String email = AppRun.account("secret1", 1, "1,4");
        AppRun.signIn(email, "secret1");
        AppRun.until("the user's level", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first level flips to 1, so marking the user's level must also leave the
                // other two at 0.
                return levels(cachingManager).equals("High School 1|Undergraduate 0|Graduate 0");
            }
        });
        // Reads the table directly instead of through CachingManager, so the check covers the
        // stored column values themselves.
        Cursor user = DatabaseManager.getSharedInstance(context, "ChapterVitaminsDB")
                .getDataForRawQuery("SELECT first_name, last_name FROM users WHERE email_id = ?", new String[]{email});
        // If no row matched, the cursor has no current row and getString throws, which fails the
        // test.
        user.moveToFirst();
        // Joining first and last name with a space lets one assertion cover both columns.
        assertEquals("Test User", user.getString(0) + " " + user.getString(1));
        user.close();

        // The next user's browse list shows the backend's books of subject 2.
        AppRun.closeAll();
        // The activity is kept so browsed can reach its home fragment's list.
        final MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "2"), "secret1");
        AppRun.until("the backend's books", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return browsed(main).equals("Organic Chemistry");
            }
        });
        // Started again offline, the home screen lists the books saved from all three answers.
        AppRun.closeAll();
        // With the network off before the screen opens, the list can only be filled from rows
        // saved by the three sign-ins above.
        AppRun.network(false);
        final MainActivity offline = AppRun.open(MainActivity.class);
        AppRun.until("the saved books", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contains rather than equals: the list may hold more books, but these three must
                // appear next to each other in this order.
                return browsed(offline).contains("Cell Biology Basics|Organic Chemistry|Mechanics");
            }
        });
    }

    @Test
    public void modulesAndMaterialsResponsesAreSaved() throws Exception {
        final CachingManager cachingManager = CachingManager.getSharedInstance(RuntimeEnvironment.getApplication());
        ModulesListModel modules = new ModulesListModel();
        modules.moduleModelArrayList = new ArrayList<>();
        modules.moduleModelArrayList.add(new ModuleModel());
        modules.moduleModelArrayList.get(0).moduleId = 71;
        NotificationModel modulesNotification = new NotificationModel();
        modulesNotification.responseObj = modules;
        // Raising the notification directly sends no request, so the saved rows can only come from
        // CachingManager reacting to this observer.
        GetAllModulesResponseObserver.getSharedInstance().raiseNotification(modulesNotification);
        MaterialsListModel materials = new MaterialsListModel();
        materials.materialModelArrayList = new ArrayList<>();
        materials.materialModelArrayList.add(new MaterialModel());
        materials.materialModelArrayList.get(0).materialId = 72;
        NotificationModel materialsNotification = new NotificationModel();
        materialsNotification.responseObj = materials;
        GetAllMaterialResponseObserver.getSharedInstance().raiseNotification(materialsNotification);

        // Checking both size 1 and the ids 71 and 72 fails on an extra row as well as on a missing
        // or wrong one.
        AppRun.until("the saved module and material", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cachingManager.getAllModules().moduleModelArrayList.size() == 1
                        && cachingManager.getAllModules().moduleModelArrayList.get(0).moduleId == 71
                        && cachingManager.getAllMaterials().materialModelArrayList.size() == 1
                        && cachingManager.getAllMaterials().materialModelArrayList.get(0).materialId == 72;
            }
        });
    }

    /**
     * Appends each level as its name plus " 1" or " 0" from isUserSelected, with "|" before every
     * entry but the first; two levels with the second selected give "A 0|B 1".
     */
    private static String levels(CachingManager cachingManager) {
        StringBuilder levels = new StringBuilder();
        for (LevelModel level : cachingManager.getAllLevels().levelModelArrayList) {
            levels.append(levels.length() > 0 ? "|" : "").append(level.levelName).append(level.isUserSelected ? " 1" : " 0");
        }
        return levels.toString();
    }

    /**
     * Finds HomeFragment by its simple class name as tag, takes its child fragment 0, and joins
     * the bookName of each adapter item in that list_view.
     */
    private static String browsed(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        ListView list = (ListView) home.getFragment(0).getView().findViewById(R.id.list_view);
        StringBuilder names = new StringBuilder();
        // The adapter check sits in the loop condition, so a list that has no adapter yet yields
        // "" instead of throwing, and until keeps polling.
        for (int index = 0; list.getAdapter() != null && index < list.getAdapter().getCount(); index++) {
            names.append(names.length() > 0 ? "|" : "").append(((BookModel) list.getAdapter().getItem(index)).bookName);
        }
        return names.toString();
    }
}
