/*
 * Lets the user pick one or more subjects for the level chosen earlier, then saves them to the
 * user's profile. On create it registers with two shared response observers and raises a subjects
 * request for the LevelModel carried in the intent's UserModel. Both responses come back through
 * update, which sends each to its own handler by observable type. The search view filters a cached
 * full subject list into the adapter. The done handler copies the adapter's selected subjects into
 * the intent's UserModel and raises an edit-profile request; on success it logs the selection and
 * opens MainActivity, and onDestroy removes both observers.
 */
package com.drabevel.bestudious.modules.login;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.observers.request.EditProfileRequestObserver;
import com.drabevel.bestudious.observers.request.GetAllSubjectsRequestObserver;
import com.drabevel.bestudious.observers.response.EditProfileResponseObserver;
import com.drabevel.bestudious.observers.response.GetAllSubjectsResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class SelectCourseActivity extends AppCompatActivity implements Observer {

    //********************************************************************************************
    //****************************** Activity Life Cycle Methods *****************************
    //********************************************************************************************
    private ArrayList<SubjectModel> subjectModelArrayList = null;
    /**
     * Set by ButterKnife.bind in onCreate and nulled by unbind in onDestroy; setDataOnView also
     * reassigns it by looking up the same id.
     */
    @Bind(R.id.select_course_listview) ListView subjectsListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        // Must follow setContentView, because the binder requires select_course_listview to
        // already exist in the inflated layout.
        ButterKnife.bind(this);
        // Observers are added before the request is raised, so the activity is already listening
        // when the subjects response is delivered.
        addObservers();
        setActionBar();
        // Its result is expected through update via GetAllSubjectsResponseObserver, which fills
        // the list in onAllSubjectsResponse.
        getSubjectsFromApi();

    }

    @Override
    protected void onResume() {
        // Records this screen as current; if the last pause was also this screen, resuming here
        // counts as the app returning to the foreground and a foreground event is sent.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        String pausedActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if(pausedActivity!=null && pausedActivity.equals(getClass().getSimpleName())){
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }
        // Hands the shared ErrorManager this activity as its current context while it is visible.
        ErrorManager.getSharedInstance().updateContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes the keyboard the search view may have opened before the pause name is stored and
        // the background event is sent.
        AppUtility.hideSoftKeyBoard(this);
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    //********************************************************************************************
    //******************************* Activity Helper Methods ***************************
    //********************************************************************************************

    // addObservers
    private void addObservers(){
        GetAllSubjectsResponseObserver.getSharedInstance().addObserver(this);
        EditProfileResponseObserver.getSharedInstance().addObserver(this);
    }

    // getSubjectsFromApi
    private void getSubjectsFromApi(){
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.context = this;
        // The subjects request carries only the level, read from the UserModel extra that
        // SelectLevelActivity puts under the key "UserModel".
        notificationModel.requestObj = this.getLevelModelFromIntent();
        GetAllSubjectsRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    // getLevelModelFromIntent
    private LevelModel getLevelModelFromIntent(){
        UserModel userModel = getIntent().getParcelableExtra(UserModel.class.getSimpleName());
        return userModel.userLevelModel;
    }

    // getUserModelFromIntent
    private UserModel getUserModelFromIntent(){
        Intent intent = getIntent();
        // Reads the same extra as getLevelModelFromIntent; each call returns the UserModel from
        // the intent, which onDoneClicked then fills in.
        return intent.getParcelableExtra(UserModel.class.getSimpleName());
    }

    // onDestroy
    @Override
    protected void onDestroy() {
        // Unregistering from both shared singletons stops them from holding and notifying this
        // destroyed activity.
        GetAllSubjectsResponseObserver.getSharedInstance().deleteObserver(this);
        EditProfileResponseObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
        // Clears subjectsListView through the binder's unbind.
        ButterKnife.unbind(this);
    }

    //********************************************************************************************
    //******************************* Activity Menu Methods *************************
    //********************************************************************************************
    // setActionBar
    private void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    //********************************************************************************************
    //******************************* PopulateView Methods ***************************
    //********************************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_course, menu);

        // The search item's action view is expected to be a support SearchView; with no item or no
        // view the menu is shown without filtering.
        MenuItem item = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            // Ties the SearchView to this activity's searchable configuration from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Returning false leaves submit to the SearchView's default handling;
                    // filtering already happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on each keystroke, so the list always matches the current query
                    // text.
                    searchText(newText);
                    return false;
                }
            });

        }
        return super.onCreateOptionsMenu(menu);

    }


    /**
     * Does nothing until subjects have loaded and an adapter exists. Empty text restores the full
     * cached list; otherwise only subjects whose lowercased name contains the lowercased query are
     * kept, e.g. "bio" keeps "Biology" and "Microbiology" but drops "Physics". Filtering always
     * starts from subjectModelArrayList, so deleting characters widens the result again.
     */
    private void searchText(final String newText){
        ListView coursesListView = (ListView)findViewById(R.id.select_course_listview);
        if(coursesListView.getAdapter()!=null){
           CoursesListAdapter coursesListAdapter = (CoursesListAdapter)coursesListView.getAdapter();
            ArrayList<SubjectModel> subjectModels = subjectModelArrayList;
            if(newText.length()<=0){
               coursesListAdapter.refreshData(subjectModels);
               coursesListAdapter.notifyDataSetChanged();
            }else{
                if (newText.length() > 0) {
                    subjectModels = (ArrayList<SubjectModel>) CollectionUtils.select(subjectModelArrayList, new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            SubjectModel subjectModel = (SubjectModel) object;
                            return (subjectModel.subjectName.toLowerCase().contains(newText.toLowerCase()));
                        }
                    });

                }
                coursesListAdapter.refreshData(subjectModels);
                coursesListAdapter.notifyDataSetChanged();
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen, returning to SelectLevelActivity, which stays on the
        // back stack below it.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The selected subjects replace the UserModel's subject list. A null result (subjects not
     * loaded) or an empty selection shows a toast and raises no request.
     */
    public void onDoneClicked(View view){
        UserModel userModel = getUserModelFromIntent();
        if(userModel!=null){
            userModel.subjectModelArrayList = getSubjectModelArrayListFromAdapter();
            if(userModel.subjectModelArrayList!=null && userModel.subjectModelArrayList.size()>0){
                raiseNotificationForEditProfile(userModel);
            }else{
                AppUtility.showToast(this,"Please Select at least one subject.");
            }
        }
    }

    private ArrayList<SubjectModel> getSubjectModelArrayListFromAdapter(){
            CoursesListAdapter subjectsListAdapter = (CoursesListAdapter)subjectsListView.getAdapter();
            // subjects not loaded yet
            if(subjectsListAdapter == null){
                // onDoneClicked treats this null like an empty selection.
                return null;
            }
            return subjectsListAdapter.getSelectedSubjectModels();
    }
    //********************************************************************************************
    //******************************* Raise Notification **************************
    //********************************************************************************************

    private void raiseNotificationForEditProfile(UserModel userModel){
        // The UserModel, now holding the chosen level and subjects, is the request object; the
        // response is handled in onEditProfileResponse.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, EditProfileRequestObserver.class.getSimpleName(),userModel,null,false);
        EditProfileRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }
    //********************************************************************************************
    //******************************* Receive Notification **************************
    //********************************************************************************************

    @Override
    public void update(Observable observable, Object data) {
        // Null data is ignored. Both shared observers notify this same method, so the observable's
        // type decides which handler runs.
        if(data != null){
            if(observable instanceof GetAllSubjectsResponseObserver){
                onAllSubjectsResponse(data);
            }
            else if(observable instanceof EditProfileResponseObserver){
                onEditProfileResponse(data);
            }
        }
    }

    private void onEditProfileResponse(Object data){
        NotificationModel notificationModel = (NotificationModel)data;
        UserModel userModel = (UserModel)notificationModel.responseObj;
        if(userModel!=null){
            // A success value of 0 is the failure case and shows the returned error message; any
            // other value is treated as success.
            if(userModel.success==0){
                AppUtility.showToast(this,userModel.errorMessage);
            }else{
                // push mixpanel subject selected event
                MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
                // The selected subject names are joined into one comma-separated string for the
                // selection event.
                String selectedSubjectNames = AppUtility.getCommaSeparatedValuesFromSubjectModelsNamesForPreferences(userModel.subjectModelArrayList);
                mixPanelManager.selectedSubject(selectedSubjectNames,userModel);
                // navigate to main activity
                AppUtility.openActivity(this,MainActivity.class,null,"");
                // Finishes this activity and those below it in the task with the same affinity, so
                // Back from MainActivity does not return to the level or subject screens.
                finishAffinity();
            }
        }
    }
    private void onAllSubjectsResponse(Object data){
        NotificationModel notificationModel = (NotificationModel)data;
        SubjectsListModel subjectsListModel = (SubjectsListModel)notificationModel.responseObj;
        // The response needs at least one subject; a missing or empty list leaves both the cached
        // list and the screen unchanged.
        if(subjectsListModel!=null && subjectsListModel.subjectModelArrayList!=null && subjectsListModel.subjectModelArrayList.size()>=1){
            // Cached as the unfiltered source that searchText filters from; it is the same list
            // handed to the adapter.
            subjectModelArrayList = subjectsListModel.subjectModelArrayList;
            setDataOnView(subjectsListModel);
        }
    }

    private void setDataOnView(SubjectsListModel subjectsListModel){
        // The first response creates the adapter; later responses refresh the existing adapter in
        // place rather than replacing it.
        subjectsListView = (ListView)findViewById(R.id.select_course_listview);
        ListAdapter listAdapter = subjectsListView.getAdapter();
        if(listAdapter == null){
            CoursesListAdapter subjectsListAdapter = new CoursesListAdapter(this,subjectsListModel.subjectModelArrayList);
            subjectsListView.setAdapter(subjectsListAdapter);
        }else{
            CoursesListAdapter subjectsListAdapter = (CoursesListAdapter)listAdapter;
            subjectsListAdapter.refreshData(subjectsListModel.subjectModelArrayList);
            subjectsListAdapter.notifyDataSetChanged();
        }
    }
}
