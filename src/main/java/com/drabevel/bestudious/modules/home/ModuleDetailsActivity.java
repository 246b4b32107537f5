/*
 * Shows one module, with its optional parent book, and lets the user download it. The module and
 * book come from the launching intent, and two tabs are built: a materials list and an info page.
 * The info fragment calls back once its view exists, and only then is the module pushed into it.
 * Downloading goes through shared observers: a click raises a save-transaction request, and the
 * answer arrives in update. A success refreshes the book and "my stuff" data, marks the module as
 * downloading in MainActivity.modulesStatus and starts the epub download, whose completion later
 * marks it downloaded. Observers are added during creation and removed in onDestroy, and each
 * reply is acted on only when its context is this activity.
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
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.epub.EpubDownloaderManager;
import com.drabevel.bestudious.observers.UpdateHomeObserver;
import com.drabevel.bestudious.observers.request.GetAllBooksRequestObserver;
import com.drabevel.bestudious.observers.request.GetMyStuffRequestObserver;
import com.drabevel.bestudious.observers.request.SaveTransactionRequestObserver;
import com.drabevel.bestudious.observers.response.AllEpubDownloadCompleteObserver;
import com.drabevel.bestudious.observers.response.SaveTransactionResponseObserver;
import com.drabevel.bestudious.utility.AppDelegate;
import com.drabevel.bestudious.utility.AppUtility;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ModuleDetailsActivity extends AppCompatActivity implements Observer, ModuleInfoFragment.MaterialInfoListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends an empty NotificationModel to UpdateHomeObserver's listeners each time this screen
        // is created, before the layout or the intent data are used.
        UpdateHomeObserver.getSharedInstance().raiseNotification(new NotificationModel());
        setContentView(R.layout.activity_module_details);
        // May finish the activity straight away when the intent has no module.
        onActivityLaunched();
    }

    @Override
    protected void onResume() {
        // The current name is stored first. The foreground event fires only when the last recorded
        // pause was this same activity, for example after the app went to the background from this
        // screen; if another activity records its own name on pause in between, no event fires.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        String pausedActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if(pausedActivity != null && pausedActivity.equals(getClass().getSimpleName())) {
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }

        // ErrorManager is pointed at this activity on every resume.
        ErrorManager.getSharedInstance().updateContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // This is the name onResume compares with, so the pause must be recorded before the
        // background event is sent.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_bookdetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // There is no return after onBackPressed, so the up arrow falls through to the else branch
        // and returns the superclass result.
        if(id == android.R.id.home){
            onBackPressed();
        }

        if(id == R.id.menu_home){
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so MainActivity is left as its
            // only activity and this screen is destroyed, which runs onDestroy and removes the
            // observers.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the shared observables would keep a reference to the destroyed activity and
        // keep calling its update method.
        deleteObservers();
        super.onDestroy();
    }

    private void deleteObservers(){
        SaveTransactionResponseObserver.getSharedInstance().deleteObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().deleteObserver(this);
    }

    private void onActivityLaunched(){
        ModuleModel moduleModel = getModuleModelFromIntent();
        // With no module the activity finishes before any observer is added; onDestroy still calls
        // deleteObserver, which does nothing for an observer that was never added.
        if(moduleModel == null){
            AppUtility.showToast(this, "Please click again.");
            finish();
            return;
        }

        // Order matters: the toolbar is installed before its title views are filled, and observers
        // are registered before the download button gets its listener, so the reply to any click
        // is received.
        setToolbar();
        addObservers();
        setActionbarData(moduleModel);
        setUpViewpager();
        setDownloadButtonsListener(moduleModel);
    }

    private void addObservers(){
        SaveTransactionResponseObserver.getSharedInstance().addObserver(this);
        AllEpubDownloadCompleteObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Reached only through onMaterialInfoFragmentLoaded, that is after the info fragment's view
     * exists, so its showData does not stop at the null-view check.
     */
    private void setDataOnViews(ModuleModel moduleModel){
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Index 1 is the info tab because setUpViewpager adds materials first and info second.
        // instantiateItem gives the fragment the pager shows, which after a restart is the
        // restored one and not the one built for the new adapter.
        CommonPagerAdapter adapter = (CommonPagerAdapter) viewPager.getAdapter();
        if(adapter != null){
            ModuleInfoFragment moduleInfoFragment = (ModuleInfoFragment) adapter.instantiateItem(viewPager, 1);
            if(moduleInfoFragment != null){
                moduleInfoFragment.showData(moduleModel);
            }
        }
    }

    private void setActionbarData(ModuleModel moduleModel){
        final TextView title = (TextView) findViewById(R.id.toolbar_title);
        // moduleName is trimmed without a null check, so it must be non-null here, unlike
        // bookName.
        title.setText(moduleModel.moduleName.trim());

        final SimpleDraweeView bookIcon = (SimpleDraweeView) findViewById(R.id.book_icon);
        BookModel bookModel = getBookModelFromIntent();
        // The book is optional. Without it the icon is hidden and the subtitle keeps its layout
        // text; with it the icon and subtitle are each set only when their data is present.
        if(bookModel != null) {
            if (bookModel.bookImageMediaModel != null && bookModel.bookImageMediaModel.mediaUrl != null) {
                bookIcon.setImageURI(Uri.parse(bookModel.bookImageMediaModel.mediaUrl));
            }
            if(bookModel.bookName != null) {
                TextView subTitle = (TextView) findViewById(R.id.toolbar_sub_title);
                subTitle.setText(bookModel.bookName.trim());
            }
        } else {
            bookIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Materials are added at index 0 and info at index 1; setDataOnViews and the tab listener
     * depend on this order.
     */
    private void setUpViewpager(){
        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager());
        MaterialsListFragment materialsListFragment = new MaterialsListFragment();
        pagerAdapter.addFragment(materialsListFragment, getString(R.string.materials));

        ModuleInfoFragment moduleInfoFragment = new ModuleInfoFragment();
        pagerAdapter.addFragment(moduleInfoFragment, getString(R.string.info));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The listener moves the pager itself with setCurrentItem and does nothing on unselect or
        // reselect.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selecting the info tab sends an analytics event.
                if(tab.getPosition() == 1){
                    materialInfoTabClickedMixpannelEvent();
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

    /**
     * The event is sent only when a stored user exists and the intent's book has a name; otherwise
     * nothing happens.
     */
    private void materialInfoTabClickedMixpannelEvent(){
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        if(userModel != null){
            BookModel bookModel = getBookModelFromIntent();
            if(bookModel != null && bookModel.bookName != null){
                MixPanelManager.getInstance().materialInfoTabClicked(userModel, bookModel);
            }
        }
    }


    private void setToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because toolbar_title shows the module name instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private ModuleModel getModuleModelFromIntent(){
        return getIntent().getParcelableExtra(ModuleModel.class.getSimpleName());
    }

    private BookModel getBookModelFromIntent(){
        return getIntent().getParcelableExtra(BookModel.class.getSimpleName());
    }

    /**
     * Chooses one of three states. A purchased module gets a disabled "downloaded" button. A
     * module with no entry in modulesStatus gets an enabled button with a click handler. Otherwise
     * the stored status decides: for example, {moduleId: STATUS_DOWNLOADING} gives a disabled
     * "downloading" button. A status that is neither value leaves the button as laid out, with no
     * click handler.
     */
    private void setDownloadButtonsListener(ModuleModel moduleModel){
        Button moduleDownloadButton = (Button) findViewById(R.id.download_module_button);

        if(moduleModel.isPurchased){
            moduleDownloadButton.setEnabled(false);
            moduleDownloadButton.setText(getString(R.string.downloaded));
            moduleDownloadButton.setTextColor(getResources().getColor(R.color.gray_dark));
        } else if(MainActivity.modulesStatus == null || !MainActivity.modulesStatus.containsKey(moduleModel.moduleId)) {
            moduleDownloadButton.setEnabled(true);
            moduleDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadModuleButtonClick();
                }
            });
        } else {
            // Map values are boxed Integers, hence intValue before comparing with the status
            // constants.
            int status = MainActivity.modulesStatus.get(moduleModel.moduleId).intValue();
            if (status == MainActivity.STATUS_DOWNLOADING) {
                moduleDownloadButton.setEnabled(false);
                moduleDownloadButton.setText(getString(R.string.downloading));
            } else if (status == MainActivity.STATUS_DOWNLOADED) {
                moduleDownloadButton.setEnabled(false);
                moduleDownloadButton.setText(getString(R.string.downloaded));
                moduleDownloadButton.setTextColor(getResources().getColor(R.color.gray_dark));
            }
        }
    }

    private void onDownloadModuleButtonClick(){
        // The network check comes first, so no request is raised while offline.
        if(!AppDelegate.isNetworkAvailable){
            AppUtility.showToast(this, "Internet connect is required to download this module.");
            return;
        }

        ModuleModel moduleModel = getModuleModelFromIntent();
        if(moduleModel == null){
            AppUtility.showToast(this, "Can't download right now.");
        } else {
            EntityModel entityModel = new EntityModel();
            entityModel.entityType = AppConstants.EntityType.MODULE;
            entityModel.entityId = moduleModel.moduleId;
            entityModel.moduleModel = moduleModel;
            // The entity carries the MODULE type, its id and the model. The server's reply arrives
            // later through update, in onSaveTransactionResponse.
            raiseNotificationToSaveTransaction(entityModel);
        }
    }

    private void raiseNotificationToSaveTransaction(EntityModel entityModel){
        // Passing this as the context is what lets onSaveTransactionResponse and
        // onEpubDownloadComplete ignore replies meant for other screens.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, SaveTransactionRequestObserver.class.getSimpleName(), entityModel, null, false);
        SaveTransactionRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    /**
     * The public (View) signature is the form Android uses for android:onClick handlers in layout
     * XML. It builds a BOOK entity the same way the module click builds a MODULE one, and sends it
     * through the same transaction request.
     */
    public void onDownloadBookButtonClick(View view){
        if(!AppDelegate.isNetworkAvailable){
            AppUtility.showToast(this, "Internet connection is required to download this book.");
            return;
        }

        BookModel bookModel = getBookModelFromIntent();
        if(bookModel == null){
            AppUtility.showToast(this, "Can't download right now.");
        } else {
            EntityModel entityModel = new EntityModel();
            entityModel.entityType = AppConstants.EntityType.BOOK;
            entityModel.entityId = bookModel.bookId;
            entityModel.bookModel = bookModel;
            raiseNotificationToSaveTransaction(entityModel);
        }
    }


    @Override
    public void onMaterialInfoFragmentLoaded() {
        ModuleModel moduleModel = getModuleModelFromIntent();
        if(moduleModel != null) {
            setDataOnViews(moduleModel);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null payloads are dropped, and the observable's class decides which handler runs.
        if(data != null){
            if(observable instanceof SaveTransactionResponseObserver){
                onSaveTransactionResponse(data);
            } else if(observable instanceof AllEpubDownloadCompleteObserver){
                onEpubDownloadComplete(data);
            }
        }
    }

    private void onEpubDownloadComplete(Object data){
        if(data != null){
            NotificationModel notificationModel = (NotificationModel) data;
            // Only downloads this screen started are answered here.
            if(notificationModel.context != this){
                return;
            }

            // responseObj is cast to DownloadModel, and its type decides whether the book map or
            // the module map is updated.
            DownloadModel downloadModel = (DownloadModel) notificationModel.responseObj;
            if(downloadModel != null){
                if(downloadModel.type == AppConstants.EntityType.BOOK){
                    if(MainActivity.booksStatus == null) {
                        MainActivity.booksStatus = new HashMap<>();
                    }
                    // STATUS_DOWNLOADED goes into the shared map so other screens see the book as
                    // downloaded. This branch does not touch this screen's button.
                    MainActivity.booksStatus.put(downloadModel.id, MainActivity.STATUS_DOWNLOADED);
                } else if(downloadModel.type == AppConstants.EntityType.MODULE){
                    if(MainActivity.modulesStatus == null) {
                        MainActivity.modulesStatus = new HashMap<>();
                    }
                    MainActivity.modulesStatus.put(downloadModel.id, MainActivity.STATUS_DOWNLOADED);
                    AppUtility.showToast(this, "Module has been downloaded. Now this module will be shown in Your Stuff.");
                    // Only the module branch updates this screen's button, using the same
                    // disabled, gray "downloaded" look as setDownloadButtonsListener.
                    Button moduleDownloadButton = (Button) findViewById(R.id.download_module_button);
                        moduleDownloadButton.setEnabled(false);
                        moduleDownloadButton.setText(getString(R.string.downloaded));
                        moduleDownloadButton.setTextColor(getResources().getColor(R.color.gray_dark));
                }
            }
        }
    }

    private void onSaveTransactionResponse(Object data){
        // update has already checked that data is non-null, and the payload is cast to
        // NotificationModel without a type check.
        NotificationModel notificationModel = (NotificationModel) data;
        // Only the transaction this screen asked for is answered here.
        if(notificationModel.context != this){
            return;
        }
        EntityModel entityModel = (EntityModel) notificationModel.responseObj;
        // A success value of 0 means failure and shows the server's errorMessage; any other value
        // is taken as success.
        if(entityModel.success == 0){
            AppUtility.showToast(this, entityModel.errorMessage);
        } else {
            // On success, fresh book data for the stored subject ids and fresh "my stuff" data for
            // the stored user are requested before the download starts.
            String subjectIds = SharedPreferenceManager.getSharedInstance().getSubjectIdsInPreferences();
            raiseNotificationToGetAllBooks(subjectIds);

            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            NotificationModel myStuffNotificationModel = AppUtility.getNotificationModel(this, GetMyStuffRequestObserver.class.getSimpleName(), userModel, null, false);
            GetMyStuffRequestObserver.getSharedInstance().raiseNotification(myStuffNotificationModel);

            ModuleModel moduleModel = getModuleModelFromIntent();
            if(moduleModel != null){
                if(MainActivity.modulesStatus == null){
                    MainActivity.modulesStatus = new HashMap<>();
                }

                // Marked STATUS_DOWNLOADING before the download starts. onEpubDownloadComplete
                // later sets it to STATUS_DOWNLOADED.
                MainActivity.modulesStatus.put(moduleModel.moduleId, MainActivity.STATUS_DOWNLOADING);
                // downloadAllEpubFiles takes a book, so the module is wrapped in a new BookModel
                // whose list holds only this module. Completion comes back through
                // AllEpubDownloadCompleteObserver to onEpubDownloadComplete.
                ArrayList<ModuleModel> moduleList = new ArrayList<>();
                moduleList.add(moduleModel);
                BookModel bookModel = new BookModel();
                bookModel.moduleList = moduleList;

                EpubDownloaderManager.getSharedInstance().downloadAllEpubFiles(this, bookModel);

                Button moduleDownloadButton = (Button) findViewById(R.id.download_module_button);
                // The button is disabled at once so a second tap cannot raise another transaction
                // while the download runs.
                moduleDownloadButton.setText("Downloading...");
                moduleDownloadButton.setEnabled(false);

                MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                mixPanelManager.moduleDownload(moduleModel);
            }
        }
    }

    private void raiseNotificationToGetAllBooks(String subjectIds){
        // The subject id string stored in preferences is the request payload, and this activity is
        // its context.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetAllBooksRequestObserver.class.getSimpleName(), subjectIds, null, false);
        GetAllBooksRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }
}
