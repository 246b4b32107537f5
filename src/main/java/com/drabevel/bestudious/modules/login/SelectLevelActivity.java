/*
 * Shows the available levels and passes the one the user picks on to subject selection. On create
 * it registers with the shared levels response observer and raises a levels request, but only if
 * the intent carries a UserModel; otherwise it finishes the task. Levels arrive through update and
 * fill or refresh the list. A click logs a level-selected event and starts SelectCourseActivity
 * with the UserModel from preferences, now holding the chosen level; onDestroy removes the
 * observer.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.MixPanelManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.request.GetLevelsRequestObserver;
import com.drabevel.bestudious.observers.response.GetLevelsResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

public class SelectLevelActivity extends AppCompatActivity implements Observer {

    //********************************************************************************************
    //****************************** Activity Life Cycle Methods *****************************
    //********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_level);
        // Runs after setContentView because the response handler later looks up level_listview in
        // this layout.
        onActivityLaunched();
    }

    @Override
    protected void onResume() {
        // Same foreground check as SelectCourseActivity: a foreground event is sent only when the
        // last paused screen was this one.
        SharedPreferenceManager.getSharedInstance().saveCurrentActivityName(getClass().getSimpleName());
        String pausedActivity = SharedPreferenceManager.getSharedInstance().getPausedActivityName();
        if(pausedActivity!=null && pausedActivity.equals(getClass().getSimpleName())){
            MixPanelManager mixPanelManager = AppUtility.getMixPanelManager(this);
            mixPanelManager.appComesInForeGround();
        }
        ErrorManager.getSharedInstance().updateContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The stored pause name is what onResume compares against to detect a return to the
        // foreground.
        SharedPreferenceManager.getSharedInstance().savePausedActivityName(getClass().getSimpleName());
        AppUtility.shootBackgroundEvent(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared observer so a late levels response does not reach
        // a destroyed screen.
        GetLevelsResponseObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
    }

    //********************************************************************************************
    //******************************* Activity Action Methods*********************************
    //********************************************************************************************
    private void onActivityLaunched(){
        // The observer is added even when the activity then finishes; onDestroy removes it in both
        // cases.
        addObservers();
        // The intent's UserModel is only tested for presence here; the one forwarded to
        // SelectCourseActivity comes from preferences.
        UserModel userModel = getUserModelFromIntent(UserModel.class.getSimpleName());
        if(userModel!=null){
            getLevelsFromApi();
        }else{
            // Without a UserModel no request is made, and this activity and those below it with
            // the same affinity are finished.
            finishAffinity();
        }
    }

    //********************************************************************************************
    //******************************* Activity Helper Methods ***************************
    //********************************************************************************************

    // addObservers
    private void addObservers(){
        GetLevelsResponseObserver.getSharedInstance().addObserver(this);
    }

    // getLevelsFromApi
    private void getLevelsFromApi(){
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.context = this;
        // Unlike the subjects request, no requestObj is set; only the context is passed.
        GetLevelsRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if(id== android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // navigateToSelectCourses
    private void navigateToSelectCourses(LevelModel levelModel) {
        // take userModel saved in preferences
        // save levelModel in userModel
        // navigate to SelectCourseActivity
        UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        // If preferences hold no UserModel, the click does nothing. The level is set on that copy
        // and sent under the key "UserModel", which SelectCourseActivity reads for both its level
        // and the UserModel it later saves.
        if (userModel != null) {
            userModel.userLevelModel = levelModel;
            Intent intent = new Intent(this, SelectCourseActivity.class);
            intent.putExtra(UserModel.class.getSimpleName(), userModel);
            startActivity(intent);
        }
    }

    // getUserModelFromIntent
    private UserModel getUserModelFromIntent(String key){
        Intent intent = getIntent();
        return intent.getParcelableExtra(key);
    }

    //********************************************************************************************
    //******************************* Receive Notification **************************
    //********************************************************************************************

    @Override
    public void update(Observable observable, Object data) {
        // Only the levels observer is registered, so only its notifications are handled.
        if(observable instanceof GetLevelsResponseObserver){
            onGetLevelsResponse(data);
        }
    }

    private void onGetLevelsResponse(Object data){
        NotificationModel notificationModel = (NotificationModel)data;
        // The response object is cast to LevelsListModel and passed on as is.
        LevelsListModel levelsListModel = (LevelsListModel)notificationModel.responseObj;
        showDataOnList(levelsListModel);

    }

    private void showDataOnList(LevelsListModel levelsListModel){
        // Final so the click listener below can read the list's adapter when a click happens.
        final ListView levelListView = (ListView)findViewById(R.id.level_listview);
        ListAdapter levelListAdapter = levelListView.getAdapter();
        if(levelListAdapter == null){
            // The first response builds the adapter from the whole LevelsListModel; later
            // responses refresh the existing adapter with its levelModelArrayList.
            levelListAdapter = new LevelListAdapter(this,levelsListModel);
            levelListView.setAdapter(levelListAdapter);
        }else{
            LevelListAdapter listAdapter = (LevelListAdapter)levelListAdapter;
            listAdapter.refreshData(levelsListModel.levelModelArrayList);
            listAdapter.notifyDataSetChanged();
        }
        // The listener is set again on each response. It reads the adapter at click time, so after
        // a refresh it returns the current level for the clicked position.
        levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LevelListAdapter currentListAdapter = (LevelListAdapter)levelListView.getAdapter();
                LevelModel levelModel = currentListAdapter.getItem(position);
                // The event is logged before navigation; a failed log does not stop the move to
                // subject selection.
                levelSelectedMixPanel(levelModel);
                navigateToSelectCourses(levelModel);
            }
        });
    }

    // levelSelectedMixPanel
    private void levelSelectedMixPanel(LevelModel levelModel){
        // A null level or a missing stored user is only logged and no event is sent; onItemClick
        // still navigates.
        if(levelModel == null){
            Log.e("mixPanelManager","levelModel null");
        }
        else{
            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if(userModel==null){
                Log.e("mixPanelManager","userModel null");
            }else {
                MixPanelManager mixPanelManager = MixPanelManager.getInstance();
                mixPanelManager.levelSelected(levelModel, userModel);
            }
        }
    }
}
