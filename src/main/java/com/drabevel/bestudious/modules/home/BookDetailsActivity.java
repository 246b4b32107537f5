/*
 * Shows one book, passed in the Intent as a parcelable BookModel keyed by the class's simple name,
 * with a table-of-contents tab, an about tab and a button to download the whole book. Each tab
 * fragment reports when its view is ready; the second report builds mEntityModel from the intent's
 * book and fills both tabs. Tapping download raises a save-transaction request. A successful
 * response marks the book as downloading in MainActivity.booksStatus and starts the epub
 * downloader; a later download-complete notification marks it downloaded. Responses arrive through
 * shared Observable singletons that update dispatches; they are registered at launch when a book
 * is present and removed in onDestroy.
 */
package com.drabevel.bestudious.modules.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.DownloadModel;
import com.drabevel.bestudious.models.EntityModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.epub.EpubDownloaderManager;
import com.drabevel.bestudious.observers.UpdateHomeObserver;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.observers.request.GetMyStuffRequestObserver;
import com.drabevel.bestudious.observers.request.SaveTransactionRequestObserver;
import com.drabevel.bestudious.observers.response.AllEpubDownloadCompleteObserver;
import com.drabevel.bestudious.observers.response.GetEntityDetailsResponseObserver;
import com.drabevel.bestudious.observers.response.SaveTransactionResponseObserver;
import com.drabevel.bestudious.utility.AppDelegate;
import com.drabevel.bestudious.utility.AppUtility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class BookDetailsActivity extends AppCompatActivity implements Observer, AboutBookFragment.AboutBookListener, TableOfContentListFragment.TableOfContentListener {

    /**
     * Set to true by whichever fragment-loaded callback comes first, so the second callback knows
     * both tabs are ready. It is never reset, so every resume after that also refreshes the home
     * data.
     */
    boolean isAnotherFragmentLoaded;

    /**
     * Stays null until both tabs load or entity details arrive. A download tap is refused with a
     * toast while it is null.
     */
    private EntityModel mEntityModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notifies subscribers of the shared home-update observable with an empty
        // NotificationModel as the screen opens.
        UpdateHomeObserver.getSharedInstance().raiseNotification(new NotificationModel());

        setContentView(R.layout.activity_book_details);

        onActivityLaunched();
    }

    @Override
    protected void onResume() {

        // Records this screen as the current activity by its simple class name.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());

        if (isAnotherFragmentLoaded) {
            refreshHomeScreen();
        }

        // If the most recent recorded pause was this screen's own, the app is returning to it, so
        // the foreground analytics event is sent.
        String gone_background_activity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if (gone_background_activity != null && gone_background_activity.equals(getClass().getSimpleName())) {

            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }

        // Hands this activity to ErrorManager as its current context.
        ErrorManager.getSharedInstance().updateContext(this);

        super.onResume();
    }

    @Override
    protected void onPause() {

        // The paused name is saved here so the next onResume can compare it against this class.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);

        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        int id = item.getItemId();

        // The Up arrow goes back but leaves result false, so the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if(id == R.id.menu_home) {

            Intent intent = new Intent(this, MainActivity.class);
            // Opening home starts MainActivity in a new task and clears the current one, which
            // drops this screen from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            result = true;
        }

        if (result == false) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {

        // Stops the shared singletons from calling update on this destroyed screen.
        deleteObservers();
        super.onDestroy();
    }

    private void onActivityLaunched() {

        BookModel bookModel = getBookModelFromIntent();

        // With no book in the intent, the screen closes without setting up its toolbar, observers
        // or tabs.
        if (bookModel == null) {
            AppUtility.showToast(this, "Please click again.");
            this.finish();
        } else {
            setToolbar();
            setActionbarData(bookModel);
            addObservers();
            setUpViewPager();
            setBookDownloadListener(bookModel);
        }
    }

    private void addObservers() {

        GetEntityDetailsResponseObserver.getSharedInstance().addObserver(this);
        SaveTransactionResponseObserver.getSharedInstance().addObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().addObserver(this);
    }

    private void deleteObservers() {

        GetEntityDetailsResponseObserver.getSharedInstance().deleteObserver(this);
        SaveTransactionResponseObserver.getSharedInstance().deleteObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(this);
    }

    private void setToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void setActionbarData(BookModel bookModel) {

        // The cover image is set only when both the media model and its URL are present.
        if(bookModel.bookImageMediaModel != null && bookModel.bookImageMediaModel.mediaUrl != null) {

            SimpleDraweeView book_icon = (SimpleDraweeView) findViewById(R.id.book_icon);
            book_icon.setImageURI(Uri.parse(bookModel.bookImageMediaModel.mediaUrl));
        }

        if (bookModel.bookName != null) {
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText(bookModel.bookName.trim());
        }

        // A null module list counts as zero. For example, 3 modules give the subtitle "3 "
        // followed by the modules string.
        int moduleCount = 0;
        if (bookModel.moduleList != null) {
            moduleCount = bookModel.moduleList.size();
        }

        String subTitle = moduleCount + " " + getString(R.string.modules);
        TextView toolbar_sub_title = (TextView) findViewById(R.id.toolbar_sub_title);
        toolbar_sub_title.setText(subTitle);
    }

    private void setUpViewPager() {

        // The table of contents goes in at index 0 and the about tab at index 1. The tab listener
        // and both fill-in methods rely on these indices.
        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new TableOfContentListFragment(), getString(R.string.table_of_content));
        adapter.addFragment(new AboutBookFragment(), getString(R.string.about_the_book));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager explicitly, so paging still follows the tabs while this
        // listener is in place.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 is the about tab, the only one that sends an analytics event.
                if (tab.getPosition() == 1) {
                    aboutBookTabClickedMixpannelEvent();
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void aboutBookTabClickedMixpannelEvent() {

        // The event is sent only when a user is saved and the intent's book has a name.
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        if (userModel != null) {
            BookModel bookModel = getBookModelFromIntent();
            if (bookModel != null && bookModel.bookName != null) {
                MixPanelManager.getInstance().aboutBookTabClicked(userModel, bookModel);
            }
        }
    }

    /**
     * Runs once both tabs have views. It wraps the intent's book in a BOOK-type EntityModel keyed
     * by its bookId, which also enables the download button's request.
     */
    private void onBothFragmentLoaded() {

        BookModel bookModel = getBookModelFromIntent();

        if (bookModel != null) {
            mEntityModel = new EntityModel();
            mEntityModel.entityType = AppConstants.EntityType.BOOK;
            mEntityModel.entityId = bookModel.bookId;
            mEntityModel.bookModel = bookModel;

            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

            CommonPagerAdapter adapter;
            adapter = (CommonPagerAdapter) viewPager.getAdapter();

            if (adapter != null) {

                // Fragments are fetched by the indices they were added at in setUpViewPager.
                AboutBookFragment aboutBookFragment = (AboutBookFragment) adapter.getItem(1);
                if (aboutBookFragment != null) {

                    aboutBookFragment.showData(mEntityModel.bookModel.aboutBook);
                }

                TableOfContentListFragment tableOfContentListFragment = (TableOfContentListFragment) adapter.getItem(0);
                if (tableOfContentListFragment != null) {

                    tableOfContentListFragment.showData(mEntityModel);
                }
            }
        }
    }

    /**
     * Reads the same key that saveBookModelInIntent writes, so after entity details arrive this
     * returns the updated book.
     */
    private BookModel getBookModelFromIntent() {

        Intent intent = getIntent();
        return intent.getParcelableExtra(BookModel.class.getSimpleName());
    }

    private void setBookDownloadListener(final BookModel bookModel) {

        Button download_complete_book_button = (Button) findViewById(R.id.download_complete_book_button);

        // A purchased book is shown as downloaded and disabled, whatever booksStatus holds for it.
        if (bookModel.isPurchased == true) {
            download_complete_book_button.setEnabled(false);
            download_complete_book_button.setText(getString(R.string.downloaded));
            download_complete_book_button.setTextColor(getResources().getColor(R.color.gray_dark));
        } else {
            // Any status other than downloading or downloaded, or no entry for this book, leaves
            // the button enabled to start a transaction.
            if (MainActivity.booksStatus != null && MainActivity.booksStatus.containsKey(bookModel.bookId)) {
                int status = MainActivity.booksStatus.get(bookModel.bookId);
                if (status == MainActivity.STATUS_DOWNLOADING) {
                    download_complete_book_button.setEnabled(false);
                    download_complete_book_button.setText(getString(R.string.downloading));
                } else if (status == MainActivity.STATUS_DOWNLOADED) {
                    download_complete_book_button.setEnabled(false);
                    download_complete_book_button.setText(getString(R.string.downloaded));
                    download_complete_book_button.setTextColor(getResources().getColor(R.color.gray_dark));
                } else {
                    download_complete_book_button.setEnabled(true);
                    download_complete_book_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            raiseNotificationToSaveTransaction();
                        }
                    });
                }
            } else {
                download_complete_book_button.setEnabled(true);
                download_complete_book_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        raiseNotificationToSaveTransaction();
                    }
                });
            }
        }
    }

    private void raiseNotificationToSaveTransaction() {

        // The network is checked before mEntityModel. For example, tapping before both tabs have
        // loaded, while online, shows "Can't download right now."
        if (AppDelegate.isNetworkAvailable == false) {
            AppUtility.showToast(this, "Internet connection is required to download this book.");
        } else if (mEntityModel == null) {
            AppUtility.showToast(this, "Can't download right now.");
        } else {
            // The request carries this activity as its context, which is what
            // onSaveTransactionResponse later matches with notificationModel.context == this.
            NotificationModel notificationModel = AppUtility.getNotificationModel(this, SaveTransactionRequestObserver.class.getSimpleName(), mEntityModel, null, false);
            SaveTransactionRequestObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Both loaded callbacks share this logic, so the tabs may report in either order and only the
     * second one fills them.
     */
    @Override
    public void onAboutBookFragmentLoaded() {

        if (isAnotherFragmentLoaded) {
            onBothFragmentLoaded();
        }

        isAnotherFragmentLoaded = true;
    }

    @Override
    public void onTableOfContentFragmentLoaded() {

        if (isAnotherFragmentLoaded) {
            onBothFragmentLoaded();
        }

        isAnotherFragmentLoaded = true;
    }

    @Override
    public void update(Observable o, Object arg) {

        // Null arguments are ignored. Otherwise the handler is chosen by which shared observable
        // sent the notification.
        if (arg != null) {
            if (o instanceof GetEntityDetailsResponseObserver) {
                onEntityDetailsResponse(arg);
            } else if (o instanceof SaveTransactionResponseObserver) {
                onSaveTransactionResponse(arg);
            } else if (o instanceof AllEpubDownloadCompleteObserver) {
                onEpubDownloadComplete(arg);
            }
        }
    }

    private void onEpubDownloadComplete(Object arg) {

        if (arg != null) {
            NotificationModel notificationModel = (NotificationModel) arg;
            // Notifications from the shared observable are accepted only if raised by this screen,
            // so another open book screen ignores them.
            if (notificationModel.context == this) {
                DownloadModel downloadModel = (DownloadModel) notificationModel.responseObj;

                if (downloadModel != null) {

                    // A finished book updates booksStatus and the button. A finished module only
                    // updates modulesStatus.
                    if (downloadModel.type == AppConstants.EntityType.BOOK) {

                        if (MainActivity.booksStatus == null) {
                            MainActivity.booksStatus = new HashMap<>();
                        }

                        // STATUS_DOWNLOADED marks the book as downloaded, so reopening the screen
                        // shows the disabled downloaded state.
                        MainActivity.booksStatus.put(downloadModel.id, MainActivity.STATUS_DOWNLOADED);

                        BookModel bookModel = getBookModelFromIntent();

                        // The book is re-read from the intent, so its name reflects any entity
                        // details applied since launch.
                        AppUtility.showToast(this, bookModel.bookName + " has been downloaded.");

                        Button download_complete_book_button = (Button) findViewById(R.id.download_complete_book_button);
                        download_complete_book_button.setEnabled(false);
                        download_complete_book_button.setText(getString(R.string.downloaded));
                        download_complete_book_button.setTextColor(getResources().getColor(R.color.gray_dark));
                    } else if (downloadModel.type == AppConstants.EntityType.MODULE) {

                        if (MainActivity.modulesStatus == null) {
                            MainActivity.modulesStatus = new HashMap<>();
                        }

                        MainActivity.modulesStatus.put(downloadModel.id, MainActivity.STATUS_DOWNLOADED);
                    }
                }
            }
        }
    }

    private void onSaveTransactionResponse(Object arg) {

        NotificationModel notificationModel = (NotificationModel) arg;
        // Only the transaction this screen asked for is answered here.
        if (notificationModel.context == this) {
            EntityModel entityModel = (EntityModel) notificationModel.responseObj;

            // A success value of 0 means the transaction failed, and the message in the response
            // is shown.
            if (entityModel.success == 0) {
                AppUtility.showToast(this, entityModel.errorMessage);
            } else {
                refreshHomeScreen();
                refreshHomeScreen();

                BookModel bookModel = getBookModelFromIntent();
                if (bookModel != null) {

                    if (MainActivity.booksStatus == null) {
                        MainActivity.booksStatus = new HashMap<>();
                    }

                    // The book is marked STATUS_DOWNLOADING as the download starts, so a reopened
                    // screen shows it as in progress.
                    MainActivity.booksStatus.put(bookModel.bookId, MainActivity.STATUS_DOWNLOADING);
                    // The downloader gets this activity. Its completion comes back through
                    // AllEpubDownloadCompleteObserver and is matched by context in
                    // onEpubDownloadComplete.
                    EpubDownloaderManager.getSharedInstance().downloadAllEpubFiles(this, bookModel);

                    Button download_complete_book_button = (Button) findViewById(R.id.download_complete_book_button);
                    // The button is disabled so the same download cannot be requested twice from
                    // this screen.
                    download_complete_book_button.setText("Downloading...");
                    download_complete_book_button.setEnabled(false);

                    MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                    mixPanelManager.bookDownload(bookModel);
                }
            }
        }
    }

    private void refreshHomeScreen() {

        // Refreshing home requests the book list for the saved subject ids and the saved user's
        // own items, each through its shared request observable.
        String subject_ids = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
        raiseNotificationToGetAllBooks(subject_ids);

        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        NotificationModel myStuffNotificationModel = AppUtility.getNotificationModel(this, GetMyStuffRequestObserver.class.getSimpleName(), userModel, null, false);
        GetMyStuffRequestObserver.getSharedInstance().raiseNotification(myStuffNotificationModel);
    }

    private void raiseNotificationToGetAllBooks(String subjectIds) {

        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetAllBooksRequestObserver.class.getSimpleName(), subjectIds, null, false);
        GetAllBooksRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    private void onEntityDetailsResponse(Object arg) {

        // Unlike the other two handlers, this one applies any entity-details response without
        // checking which context raised it.
        NotificationModel notificationModel = (NotificationModel) arg;

        EntityModel entityModel = (EntityModel) notificationModel.responseObj;

        if (entityModel.success == 0) {
            AppUtility.showToast(this, entityModel.errorMessage);
        } else {
            setEntityDetail(entityModel);
        }
    }

    private void setEntityDetail(EntityModel entityModel) {

        // Replacing mEntityModel means a later download request uses these details. Writing the
        // book back to the intent lets the header, download-complete toast and analytics event
        // read the updated book.
        mEntityModel = entityModel;
        setActionbarData(entityModel.bookModel);
        saveBookModelInIntent(entityModel.bookModel);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        CommonPagerAdapter adapter;
        adapter = (CommonPagerAdapter) viewPager.getAdapter();

        if (adapter != null) {

            // Tabs are updated in place by index, just as in onBothFragmentLoaded, and showData on
            // each does nothing if its view is not ready.
            AboutBookFragment aboutBookFragment = (AboutBookFragment) adapter.getItem(1);
            if (aboutBookFragment != null) {

                aboutBookFragment.showData(entityModel.bookModel.aboutBook);
            }

            TableOfContentListFragment tableOfContentListFragment = (TableOfContentListFragment) adapter.getItem(0);
            if (tableOfContentListFragment != null) {

                tableOfContentListFragment.showData(entityModel);
            }
        }
    }

    private void saveBookModelInIntent(BookModel bookModel) {
        Intent intent = getIntent();
        intent.putExtra(BookModel.class.getSimpleName(), bookModel);
    }

    private BookModel getBookModelInIntent() {

        Intent intent = getIntent();

        return intent.getParcelableExtra(BookModel.class.getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated home menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.menu_home_bookdetail, menu);

        return true;
    }
}
