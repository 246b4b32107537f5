/*
 * Hosts the app's main screen: a navigation drawer whose menu swaps the Home, Profile and Feedback
 * fragments inside one container, opens the quick-history screen, and asks the user to confirm
 * logout. Requests go out by wrapping a payload in a NotificationModel and raising it on a shared
 * request observer. Replies come back through update(), because the activity registers with eight
 * response observers in onCreate and removes itself in onDestroy. The two home list fragments
 * report when they load; once both have reported, returning to Home re-issues the books and
 * my-stuff requests. Completed epub downloads are recorded in two static status maps.
 */
package com.drabevel.bestudious.modules.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.DownloadModel;
import com.drabevel.bestudious.models.MyStuffListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.epub.EpubDownloaderManager;
import com.drabevel.bestudious.modules.login.SigninActivity;
import com.drabevel.bestudious.modules.profile.ProfileFragment;
import com.drabevel.bestudious.observers.UpdateHomeObserver;
import com.drabevel.bestudious.observers.db.GetAllBooksFromDBRequestObserver;
import com.drabevel.bestudious.observers.db.GetAllBooksFromDBResponseObserver;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.observers.request.GetMyStuffRequestObserver;
import com.drabevel.bestudious.observers.request.LogoutRequestObserver;
import com.drabevel.bestudious.observers.request.SubmitFeedbackRequestObserver;
import com.drabevel.bestudious.observers.response.AllEpubDownloadCompleteObserver;
import com.drabevel.bestudious.observers.response.EditProfileResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllBooksResponseObserver;
import com.drabevel.bestudious.observers.response.GetMyStuffResponseObserver;
import com.drabevel.bestudious.observers.response.LogoutResponseObserver;
import com.drabevel.bestudious.observers.response.SubmitFeedbackResponseObserver;
import com.drabevel.bestudious.utility.AppDelegate;
import com.drabevel.bestudious.utility.AppUtility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer receives the replies, the drawer listener receives menu clicks, and the two fragment
 * listener callbacks start the list loads.
 */
public class MainActivity extends AppCompatActivity implements Observer, NavigationView.OnNavigationItemSelectedListener,
        BrowseListFragment.BrowseListFragmentListener, MyStuffListFragment.MyStuffListFragmentListener{

    /**
     * Each flag is set to true the first time its list's data is requested. Both must be true
     * before raiseHomeScreenNotifications repeats the requests.
     */
    private boolean browseFragmentLoaded;
    private boolean myStuffFragmentLoaded;

    /**
     * True only while the Home item is the current drawer selection. It is cleared at the start of
     * every menu selection. It decides whether back finishes the activity and whether onResume
     * refreshes the lists.
     */
    private boolean isHomeOpened;
    /**
     * Set on every pause and cleared when UpdateHomeObserver fires. If an update notice arrives
     * between a pause and the next resume, that resume skips the home refresh.
     */
    private boolean readyToUpdate;

    /**
     * Maps entity id to a STATUS_ value, one map for books and one for modules. They are static,
     * so every instance shares them, and each map is created lazily on its first completed
     * download.
     */
    public static HashMap<Long,Integer> booksStatus;
    public static HashMap<Long,Integer> modulesStatus;

    /**
     * These fields are filled by ButterKnife.bind and are not private, so the binder class in this
     * package can assign them.
     */
    @Bind(R.id.profile_name_textview)  TextView userNameTextView;
    @Bind(R.id.user_imageview)         SimpleDraweeView userImageView;
    @Bind(R.id.email_text_view)        TextView userEmailTextView;
    @Bind(R.id.drawer_layout)          DrawerLayout mDrawerLayout;
    @Bind(R.id.nav_view)               NavigationView navigationView;

    private Toolbar toolbar;

    /**
     * Values stored in the status maps. This class only ever writes STATUS_DOWNLOADED.
     */
    public final static int STATUS_DOWNLOADING = 2;
    public final static int STATUS_DOWNLOADED = 3;

    // =============================================================================================
    //                  ACTIVITY LIFE CYCLE METHODS
    // =============================================================================================

    // onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before onActivityLaunched, because binding looks the views
        // up in it.
        setContentView(R.layout.main_activity);
        onActivityLaunched();
    }

    private void onActivityLaunched(){
        // Binding comes first because the drawer setup uses mDrawerLayout and navigationView.
        ButterKnife.bind(this);
        // Observers are registered before the first menu selection, which may raise requests, so
        // their replies reach update().
        addObservers();
        setUpNavigationDrawer();
        // Position 0 is the first menu item. Selecting it runs the same handler as a user tap,
        // which builds and shows the first fragment.
        setSelectedNavigationMenuItem(0);
        deleteDirectory();

    }

    /**
     * Removes the "The DrabeVel" folder under the external storage root on every launch of this
     * activity.
     */
    public void deleteDirectory(){

        // The folder path is built from the external storage root.
        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/The DrabeVel");
        AppUtility.deleteDirectory(mFolder);
    }

    @Override
    protected void onPause() {
        // Marks that a pause happened, so the next resume may refresh the home lists.
        readyToUpdate = true;
        // The saved simple class name is compared in onResume to tell whether this same activity
        // was the one that paused.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Refreshes only when Home is selected and no UpdateHomeObserver notice has arrived since
        // the last pause.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        if(isHomeOpened && readyToUpdate){
            raiseHomeScreenNotifications();
        }

        String pausedActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        // The foreground event is sent only when the stored paused name equals this class's simple
        // name. A null name skips it.
        if(pausedActivity != null && pausedActivity.equals(getClass().getSimpleName())){
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }

        ErrorManager.getSharedInstance().updateContext(this);

        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // This mirrors addObservers. Without it, the shared observables would keep a reference to
        // the destroyed activity and keep calling its update().
        deleteObservers();
        super.onDestroy();
    }


    // =============================================================================================
    //                  NAVIGATION DRAWER METHODS
    // =============================================================================================

    // To setup the Navigation Drawer
    private void setUpNavigationDrawer(){
        // The toolbar is not bound by ButterKnife, so it is looked up here and kept for the title
        // and background changes in the menu handler.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            // The default title is hidden; each menu branch sets its own title on the toolbar.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        setDrawerToggleListener(mDrawerLayout, toolbar);
        setDataOnHeaderView();

        // Set navigation listener to navigationView
        navigationView.setNavigationItemSelectedListener(this);
    }

    // To set Profile name, email and image to Navigation Drawer header view
    private void setDataOnHeaderView() {

        // With no stored user, the header keeps whatever the layout shows.
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        if (userModel != null) {
            String userName = userModel.firstName + " " + userModel.lastName;
            userNameTextView.setText(userName);
            userEmailTextView.setText(userModel.userEmail);
            // The picture is loaded only when a picture model exists.
            if (userModel.pictureMediaModel != null)
                userImageView.setImageURI(Uri.parse(userModel.pictureMediaModel.mediaUrl));
        }
    }

    // To set drawer listener and add burger icon to toolbar.
    private void setDrawerToggleListener(DrawerLayout drawerLayout, Toolbar toolbar) {
        if (drawerLayout != null) {
            // The toggle draws the burger icon on the toolbar and reacts to drawer events.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Every drawer close re-requests the book list for the saved subject ids,
                    // whichever item was picked.
                    String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
                    raiseNotificationToGetAllBooks(subjectIds);
                }
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    MixPanelManager.getInstance().sideMenuSelected();
                }
                @Override
                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);
                    // The keyboard is hidden on every state change (dragging, settling or idle),
                    // so it never covers the drawer.
                    AppUtility.hideSoftKeyBoard(MainActivity.this);
                }
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
            // syncState makes the burger icon match the drawer's current open or closed state.
            drawerToggle.syncState();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // OnItemSelected method of NavigationView
    // ---------------------------------------------------------------------------------------------

    // To handle click Event of NavigationMenu
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Stays false for an unknown item id or a missing fragment manager, so the caller treats
        // the click as not handled.
        boolean isCallConsumed = false;

        // Logout is not checked, so the previous item stays highlighted while the confirm dialog
        // is shown.
        if (menuItem.getItemId() != R.id.logout_item)
            menuItem.setChecked(true);

        AppUtility.hideSoftKeyBoard(this);
        mDrawerLayout.closeDrawers();
        Fragment fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            Toast.makeText(getApplicationContext(), "Something wrong. Please restart the app.", Toast.LENGTH_SHORT).show();
            return isCallConsumed;
        }
        // Cleared before the switch so that only the Home branch leaves it true.
        isHomeOpened = false;
        switch (menuItem.getItemId()) {
            case R.id.home_item:
                // Home is added once, without addToBackStack, and found by its tag on later
                // selections.
                fragment = fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());
                if (fragment == null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    HomeFragment homeFragment = new HomeFragment();
                    transaction.add(R.id.main_inner_container, homeFragment, HomeFragment.class.getSimpleName());
                    // commit() is asynchronous, so showFragment may not find a fragment added just
                    // now. A newly added fragment is visible anyway.
                    transaction.commit();
                }
                showFragment(HomeFragment.class.getSimpleName());
                isHomeOpened = true;

                // to raise Notification to Update list on Home Screen.
                raiseHomeScreenNotifications();

                // to change toolbar title and background
                if (toolbar != null) {
                    toolbar.setTitle("");
                    toolbar.setBackgroundResource(R.drawable.home_header_bg);
                }
                isCallConsumed = true;
                break;
            case R.id.profile_item:
                fragment = fragmentManager.findFragmentByTag(ProfileFragment.class.getSimpleName());
                if (fragment == null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    ProfileFragment profileFragment = new ProfileFragment();
                    // Profile and Feedback are added to the back stack, unlike Home.
                    transaction.add(R.id.main_inner_container, profileFragment, ProfileFragment.class.getSimpleName()).addToBackStack(null);
                    transaction.commit();
                }
                showFragment(ProfileFragment.class.getSimpleName());
                // Leaving Home for Profile clears Home's search field.
                HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
                if(homeFragment != null){
                    homeFragment.clearSearchEditText();
                }
                // to change toolbar title and background
                if (toolbar != null) {
                    toolbar.setTitle("");
                    toolbar.setBackgroundResource(R.color.primary);
                }
                isCallConsumed = true;
                break;

            case R.id.quickhistory_item:
                // Quick history opens as a separate activity. isHomeOpened stays false, so back
                // afterwards returns to the first menu item.
                Intent intent=new Intent(MainActivity.this,QuickHistory.class);
                    startActivity(intent);
                isCallConsumed = true;
                break;

            case R.id.logout_item:
                // The logout request is raised only from the Yes button; No just closes the
                // dialog.
                final AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
                alertDialogbuilder.setTitle(getString(R.string.app_name));
                alertDialogbuilder.setMessage("Are you sure you want to logout?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                raiseLogoutRequestNotification();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogbuilder.create();
                alertDialog.show();
                isCallConsumed = true;
                break;

            case R.id.feedback_item:
                fragment = fragmentManager.findFragmentByTag(SubmitFeedbackFragment.class.getSimpleName());
                if (fragment == null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    SubmitFeedbackFragment submitFeedbackFragment = new SubmitFeedbackFragment();
                    transaction.add(R.id.main_inner_container, submitFeedbackFragment, SubmitFeedbackFragment.class.getSimpleName()).addToBackStack(null);
                    transaction.commit();
                }
                // The field is searched in the activity's view tree. On the first selection the
                // fragment's commit may not have run yet, so the null check leaves clearing
                // undone.
                EditText feedbackText = (EditText)findViewById(R.id.feedbackEditText);
                if(feedbackText!=null) {
                    feedbackText.getText().clear();
                }
                showFragment(SubmitFeedbackFragment.class.getSimpleName());

                // To change Toolbar background and title
                if (toolbar != null) {
                    toolbar.setTitle(getString(R.string.title_feedback_activity));
                    toolbar.setBackgroundResource(R.color.primary);
                }
                isCallConsumed = true;
                break;
        }
        return isCallConsumed;
    }

    // to raise logout Request Notification
    private void raiseLogoutRequestNotification() {
        // The stored session token is attached to the user model sent with the logout request.
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        userModel.sessionToken= SharedPreferenceManager.getSharedInstance().getSessionToken();
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, LogoutRequestObserver.class.getSimpleName() , userModel, null, false);
        LogoutRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void raiseHomeScreenNotifications(){
        // The lists are refreshed only after both fragments have loaded once. Before that, the
        // fragments' own load callbacks raise the first requests.
        if(browseFragmentLoaded && myStuffFragmentLoaded) {
            onBrowseListFragmentLoaded();
            onMyStuffListFragmentLoaded();
        }
    }

    // To show a specific fragment
    private void showFragment(String tag) {

        // Only these three tags are shown or hidden. For example, with Home and Profile added and
        // tag set to Profile, Home is hidden, Profile is shown, and Feedback is skipped because it
        // is not found.
        String[] fragmentTags = new String[]{
                HomeFragment.class.getSimpleName(),
                ProfileFragment.class.getSimpleName(),
                SubmitFeedbackFragment.class.getSimpleName()
        };

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = null;
        FragmentTransaction transaction = null;

        for (String fragmentTag : fragmentTags) {
            // Each fragment found gets its own transaction and commit.
            transaction = manager.beginTransaction();
            fragment = manager.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                if (fragmentTag.equals(tag)) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
                transaction.commit();
            }
        }
    }

    // To set the selected Navigation item at launch of an acivity.
    private void setSelectedNavigationMenuItem(int position) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu navigationViewMenu = navigationView.getMenu();
        int menuSize = navigationViewMenu.size();
        // A position at or beyond the menu size is ignored, so an empty menu does nothing.
        if (position < menuSize) {
            MenuItem menuItem = navigationViewMenu.getItem(position);
            if (menuItem != null) {
                onNavigationItemSelected(menuItem);
                // Checking the item after the handler keeps it highlighted even if the handler
                // changed the selection.
                menuItem.setChecked(true);
            }
        }
    }

    //==============================================================================================
    //          METHODS FOR ADDING AND REMOVING POSSIBLE OBSERVERS FOR ACTIVITY
    //==============================================================================================

    // ---------------------------------------------------------------------------------------------
    // To add all possible observers
    // ---------------------------------------------------------------------------------------------
    private void addObservers() {
        GetAllBooksResponseObserver.getSharedInstance().addObserver(this);
        GetMyStuffResponseObserver.getSharedInstance().addObserver(this);
        GetAllBooksFromDBResponseObserver.getSharedInstance().addObserver(this);
        SubmitFeedbackResponseObserver.getSharedInstance().addObserver(this);
        LogoutResponseObserver.getSharedInstance().addObserver(this);
        EditProfileResponseObserver.getSharedInstance().addObserver(this);
        UpdateHomeObserver.getSharedInstance().addObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().addObserver(this);
    }

    // ---------------------------------------------------------------------------------------------
    // To remove all possible observers
    // ---------------------------------------------------------------------------------------------
    private void deleteObservers() {
        GetAllBooksResponseObserver.getSharedInstance().deleteObserver(this);
        GetMyStuffResponseObserver.getSharedInstance().deleteObserver(this);
        GetAllBooksFromDBResponseObserver.getSharedInstance().deleteObserver(this);
        SubmitFeedbackResponseObserver.getSharedInstance().deleteObserver(this);
        LogoutResponseObserver.getSharedInstance().deleteObserver(this);
        EditProfileResponseObserver.getSharedInstance().deleteObserver(this);
        UpdateHomeObserver.getSharedInstance().deleteObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(this);
    }

    //==============================================================================================
    //                          UPDATE METHODS
    //==============================================================================================
    @Override
    public void update(Observable observable, Object data) {

        // Null data is dropped for every observable. Replies from the network and from the
        // database both go to onGetAllBooksResponse.
        if(data != null) {
            if (observable instanceof GetAllBooksResponseObserver)
                onGetAllBooksResponse(data);
            else if (observable instanceof GetMyStuffResponseObserver)
                onGetMyStuffResponse(data);
            else if (observable instanceof SubmitFeedbackResponseObserver)
                submitFeedbackResponse(data);
            else if (observable instanceof LogoutResponseObserver)
                onLogout(data);
            else if (observable instanceof GetAllBooksFromDBResponseObserver)
                onGetAllBooksResponse(data);
            else if (observable instanceof EditProfileResponseObserver)
                onEditProfileResponse(data);
            else if (observable instanceof UpdateHomeObserver)
                onUpdateHome(data);
            else if (observable instanceof AllEpubDownloadCompleteObserver)
                onEpubDownloadComplete(data);
        }
    }

    private void onEpubDownloadComplete(Object data) {

        if (data != null) {
            NotificationModel notificationModel = (NotificationModel) data;
            // Only notifications whose context is a BookDetailsActivity are recorded.
            if (notificationModel.context instanceof BookDetailsActivity) {
                DownloadModel downloadModel = (DownloadModel) notificationModel.responseObj;
                if (downloadModel != null) {
                    // The entity type picks the map; any other type is ignored. put overwrites any
                    // earlier status for the same id.
                    if (downloadModel.type == AppConstants.EntityType.BOOK) {
                        if (booksStatus == null)
                            booksStatus = new HashMap<>();
                        booksStatus.put(downloadModel.id, STATUS_DOWNLOADED);
                    } else if (downloadModel.type == AppConstants.EntityType.MODULE) {
                        if (modulesStatus == null)
                            modulesStatus = new HashMap<>();
                        modulesStatus.put(downloadModel.id, STATUS_DOWNLOADED);
                    }
                }
            }
        }
    }

    private void onUpdateHome(Object data) {
        // The notice's data is not read; it only suppresses the refresh on the next resume.
        readyToUpdate = false;
    }

    private void onEditProfileResponse(Object data) {
        UserModel userModel = (UserModel) AppUtility.getNativeModelFromNotificationData (data, false);
        // The drawer header and the profile screen are updated only when success equals 1.
        if (userModel != null && userModel.success == 1) {
            updateDrawerItems(userModel);
            ProfileFragment profileFragment = (ProfileFragment) getFragment(ProfileFragment.class);
            if(profileFragment != null) {
                profileFragment.setDataOnView(userModel);
                // The subject names of the updated user are passed to the profile screen as a
                // single comma-separated string.
                profileFragment.setTagsOnView(AppUtility.getCommaSeparatedValuesFromSubjectModelsNamesForPreferences(userModel.subjectModelArrayList));
            }
        }
    }

    private void updateDrawerItems(UserModel userModel) {
        String userName = userModel.firstName + " " + userModel.lastName;
        userNameTextView.setText(userName);
        userEmailTextView.setText(userModel.userEmail);
        // The picture is reloaded only when both the picture model and its URL are present.
        if (userModel.pictureMediaModel != null && userModel.pictureMediaModel.mediaUrl != null)
            userImageView.setImageURI(Uri.parse(userModel.pictureMediaModel.mediaUrl));
    }

    // to handle the response of logout Request Notification.
    private void onLogout(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        UserModel userModel = (UserModel) notificationModel.responseObj;
        // Only success equal to 1 leaves the app; any other value keeps the user here.
        if (userModel.success ==1) {

            logoutMixPannel();
            Intent intent = new Intent(this, SigninActivity.class);
            // The user model travels in the intent, so clearing preferences afterwards does not
            // lose it.
            intent.putExtra(UserModel.class.getSimpleName(), userModel);
            startActivity(intent);
            // To finish all activities
            finishAffinity();
            // To clear all SharedPreferences.
            SharedPreferenceManager.getSharedInstance().clearAllPreferences();
        }
    }

    // To handle the response of GetMyStuffRequestNotification
    private void onGetMyStuffResponse(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        MyStuffListModel myStuffListModel = (MyStuffListModel) notificationModel.responseObj;

        // A failure shows the error but still passes the model to the home fragment.
        if(myStuffListModel.success == 0) {
            AppUtility.showToast(this, myStuffListModel.errorMessage);
        }
        HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
        if (homeFragment != null) {
            homeFragment.updateMyStuffTabData(myStuffListModel);
            // The modules are wrapped in an otherwise empty BookModel so their epub files can be
            // downloaded. This happens only when the home fragment exists.
            if(myStuffListModel.moduleList != null) {
                BookModel bookModel = new BookModel();
                bookModel.moduleList = myStuffListModel.moduleList;
                EpubDownloaderManager.getSharedInstance().downloadAllEpubFiles(this, bookModel);
            }
        }
    }

    /**
     * Fragments are tagged with their class's simple name when added, so this finds them by class.
     * It returns null if the fragment has not been added yet.
     */
    private Fragment getFragment(Class<?> fragmentClass){
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
    }
    // to handle the Response from GetAllBooksResponseObserver
    private void onGetAllBooksResponse(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        if(notificationModel.responseObj == null){
            Toast.makeText(this,"notificationModel.responseObj == null", Toast.LENGTH_LONG).show();
        }
        // A general error toast is shown only while the network is up.
        if(notificationModel.isError && AppUtility.isNetworkAvailable(this)){
            AppUtility.showToast(this,"Error");
        }
        // A failed request or a reply that did not parse carries no book list.
        if(!(notificationModel.responseObj instanceof BooksListModel)) {
            return;
        }
        BooksListModel booksListModel = (BooksListModel) notificationModel.responseObj;
        // A failed reply still goes on to the browse tab and the stored purchased-book names.
        if(booksListModel.success == 0) {
            AppUtility.showToast(this, booksListModel.errorMessage);
        }

        HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
        if (homeFragment != null) {
            homeFragment.updateBrowseTabData(booksListModel);
        }
        // The purchased-book names are saved even when the home fragment is not present.
        setCommaSeparatedBookNameToSharedPreference(booksListModel);
    }

    //==============================================================================================
    //                      MENU METHODS
    //==============================================================================================

    // To handle the toolbar item click events.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isCallConsumed = false;
        switch (item.getItemId()) {
            // android.R.id.home is the toolbar's navigation icon, so tapping it opens the drawer.
            case android.R.id.home:
                AppUtility.hideSoftKeyBoard(this);
                mDrawerLayout.openDrawer(GravityCompat.START);
                isCallConsumed = true;
                break;
            default:
                // Any other item falls back to the framework handler and its result.
                isCallConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isCallConsumed;
    }

    //==============================================================================================
    //              CREATING AND RAISING REQUESTS AND RESPONSES
    //==============================================================================================

    // To raise Get My Stuff Notification.
    private void raiseNotificationToGetMyStuff(UserModel userModel){
        // Each raise method packs its payload, here the user model, into a NotificationModel and
        // posts it to the matching shared request observer.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetMyStuffRequestObserver.class.getSimpleName(), userModel, null, false);
        GetMyStuffRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    // To raise GetAllBooksRequest Notification
    private void raiseNotificationToGetAllBooks(String subjectIds) {
        // The payload is the saved subject id string.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetAllBooksRequestObserver.class.getSimpleName(), subjectIds, null, false);
        GetAllBooksRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }
    // To raise GetAllBooksFromDBRequest Notification, answered by CachingManager from the database.
    private void raiseNotificationToGetAllBooksFromDB() {
        // No payload is sent with this request.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetAllBooksFromDBRequestObserver.class.getSimpleName(), null, null, false);
        GetAllBooksFromDBRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }
    // To raise Notification to Submit Feedback.
    private void raiseNotificationToSubmitFeedback(UserModel userModel) {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, SubmitFeedbackRequestObserver.class.getSimpleName(), userModel, null, false);
        SubmitFeedbackRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    // To handle the Response from SubmitFeedbackResponseObserver.
    private void submitFeedbackResponse(Object data) {

        NotificationModel notificationModel = (NotificationModel) data;
        UserModel userModel = (UserModel) notificationModel.responseObj;
        // A reply without a user model is ignored.
        if (userModel != null) {
            final AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this);
            alertDialogbuilder.setTitle(getString(R.string.app_name));
            if (userModel.success == 1) {
                EditText submitEditText = (EditText) findViewById(R.id.feedbackEditText);
                MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                // The feedback text is reported to MixPanelManager before the field is cleared.
                mixPanelManager.feedbackSent(submitEditText.getText().toString().trim());
                submitEditText.getText().clear();
                alertDialogbuilder.setMessage(userModel.message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After OK, the first menu item is selected again.
                        setSelectedNavigationMenuItem(0);

                    }
                });
                AlertDialog alertDialog = alertDialogbuilder.create();
                alertDialog.show();
            }else{
                AppUtility.showToast(this, userModel.errorMessage);
            }
        }
    }

    // To submit Feedback from SubmitFeedbackFragment
    public void submitFeedback(View view) {

        EditText feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
        if (feedbackEditText != null) {
            String feedbackText = feedbackEditText.getText().toString().trim();
            // Blank or whitespace-only feedback shows a toast and sends nothing.
            if (feedbackText.isEmpty()) {
                AppUtility.showToast(this, getString(R.string.blank_feedback));
            } else {
                AppUtility.hideSoftKeyBoard(this);
                UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
                // The trimmed text is attached to the stored user model, which becomes the request
                // payload.
                userModel.feedbackText = feedbackText;
                raiseNotificationToSubmitFeedback(userModel);
            }
        }
    }

    //==============================================================================================
    //              Implementation of Interfaces
    //==============================================================================================
    @Override
    public void onBrowseListFragmentLoaded(){
        String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
        // The network request is always raised. When offline, the database request is raised too,
        // and both replies reach onGetAllBooksResponse.
        raiseNotificationToGetAllBooks(subjectIds);
        // Offline, the books saved in the local database are shown as well.
        if (!AppDelegate.isNetworkAvailable) {
            raiseNotificationToGetAllBooksFromDB();
        }
        // The flag is set after the requests are raised, so the first call always comes from the
        // fragment's own load.
        browseFragmentLoaded = true;
    }
    @Override
    public void onMyStuffListFragmentLoaded(){
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        raiseNotificationToGetMyStuff(userModel);
        // Together with browseFragmentLoaded, this lets later Home selections and resumes repeat
        // both loads.
        myStuffFragmentLoaded = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. From Home it finishes the activity; from any other
        // screen it returns to the first menu item instead of popping the back stack.
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(isHomeOpened){
            finish();
        }else{
            setSelectedNavigationMenuItem(0);
        }
    }
    // to report event to mix panel.
    // on user logout.
    private void logoutMixPannel(){
        MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
        mixPanelManager.userLogout();

    }

    // Stores the names of purchased books as a comma separated list
    private void setCommaSeparatedBookNameToSharedPreference(BooksListModel booksListModel){

        if(booksListModel != null) {

            // A null list is treated as empty, which stores an empty string.
            ArrayList<BookModel> bookList = booksListModel.bookList;
            // A subject with no books answers no list at all.
            int size = bookList == null ? 0 : bookList.size();
            String commaSeparatedBookName = "";
            for (int count = 0; count < size; count++) {

                // Only purchased books are kept, joined with ", ". For example, A (purchased), B
                // (not) and C (purchased) give "A, C".
                if (bookList.get(count).isPurchased) {
                    if (commaSeparatedBookName.trim().length() == 0)
                        commaSeparatedBookName = bookList.get(count).bookName;
                    else
                        commaSeparatedBookName = commaSeparatedBookName + ", " + bookList.get(count).bookName;
                }
            }
            // The stored value is always replaced, so books no longer purchased drop out of it.
            SharedPreferenceManager.getSharedInstance().setCommaSeparatedBookName(commaSeparatedBookName);
        }
    }

}
