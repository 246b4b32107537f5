/*
 * Requests the user's attempted quizzes and lists each one as a name with a pie chart. onCreate
 * binds the views, enables the up button, registers with the shared response observer and then
 * raises a request through the request observer. update receives the response and either fills the
 * list or shows the empty text. Registering before the request means a fast response still reaches
 * this activity, and onDestroy unregisters so the shared observer no longer holds it.
 */
package com.drabevel.bestudious.modules.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.request.GetUserAttemptedQuizRequestObserver;
import com.drabevel.bestudious.observers.response.GetUserAttemptedQuizResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.drabevel.bestudious.utility.TagGroup;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lecho.lib.hellocharts.view.PieChartView;

public class QuickHistory extends AppCompatActivity implements Observer {
    @Bind(R.id.profile_recycler_view) ListView recyclerView;
    @Bind(R.id.progress_bar) ProgressBar progressBar;
    @Bind(R.id.empty_textview) TextView emptyTextView;
    private TagGroup mLargeTagGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qick_history);
        // Binding must follow setContentView, because it looks up views in the inflated layout.
        ButterKnife.bind(this);
        setToolbar();
        GetUserAttemptedQuizResponseObserver.getSharedInstance().addObserver(this);
        raiseNotificationToGetAttemptedQuizes();
    }

    @Override
    protected void onDestroy() {
        GetUserAttemptedQuizResponseObserver.getSharedInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void raiseNotificationToGetAttemptedQuizes() {
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, GetUserAttemptedQuizRequestObserver.class.getSimpleName(), null, null, false);
        GetUserAttemptedQuizRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null data is ignored, and so are notifications from any other observable.
        if (data != null)
            if(observable instanceof GetUserAttemptedQuizResponseObserver) {
                onGetUserAttemptedQuizResponse(data);
            }
    }

    private void onGetUserAttemptedQuizResponse(Object data) {
        NotificationModel notificationModel = (NotificationModel) data;
        MaterialsListModel materialsListModel = (MaterialsListModel) notificationModel.responseObj;
        if(materialsListModel != null) {
            // success == 0 shows the empty text. A material list is still applied if present, and
            // a non-empty one makes the list visible again.
            if( materialsListModel.success == 0) {
                updateEmptyView();
            }
            if (materialsListModel.materialModelArrayList != null) {
                setDataOnRecyclerView(materialsListModel.materialModelArrayList);
            }
        }
    }

    public void setDataOnRecyclerView(ArrayList<MaterialModel> materialList) {
        // An empty list changes nothing, so the screen keeps its current state.
        if(materialList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
           // Each response gets a fresh adapter, which replaces the previous one.
           MyAdapter myAdapter = new MyAdapter(materialList);
            recyclerView.setAdapter(myAdapter);
        }
    }

    public void updateEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
    }
    public class MyAdapter extends BaseAdapter {
        ArrayList<MaterialModel> materialModels = new ArrayList<>();

        public MyAdapter(ArrayList<MaterialModel> list) {
            materialModels  = list;

        }

        @Override
        public int getCount() {
            // The row count comes straight from the list passed to the constructor, so that list
            // must be non-null.
            return materialModels.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container ) {
            View view = null;
            CustomViewHolder holder = null;
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.profile_list_item, null);
                // The holder caches the name and chart views looked up in the newly inflated row.
                holder = new CustomViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CustomViewHolder) view.getTag();
            }
            MaterialModel model = materialModels.get(position);
            holder.quizName.setText(model.materialName);
            // The chart is drawn from the data built by the model's getPieChartData.
            holder.pieChartView.setPieChartData(model.getPieChartData());
            return view;
        }

        public class CustomViewHolder {
            protected TextView quizName;
            protected  PieChartView pieChartView;
            public CustomViewHolder(View view) {
                quizName = (TextView) view.findViewById(R.id.chapter_name_textview);
                pieChartView =  (PieChartView) view.findViewById(R.id.chart);
            }
        }
    }
    private void setToolbar() {
        ActionBar actionBar;
        actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow (android.R.id.home) acts like the back button, and the event
            // is still passed to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
}
