/*
 * Feeds a list of material records into a RecyclerView, one row per record, showing its name and a
 * pie chart built from the record's own chart data.
 */
package com.drabevel.bestudious.modules.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.MaterialModel;

import java.util.ArrayList;

import lecho.lib.hellocharts.view.PieChartView;

public class ProfileMyStuffListAdapter extends RecyclerView.Adapter<ProfileMyStuffListAdapter.CustomViewHolder> {

    /**
     * Kept as the caller's list, not a copy.
     */
    private ArrayList<MaterialModel> materialModels;
    private Context mContext;

    public ProfileMyStuffListAdapter(Context context, ArrayList<MaterialModel> materialModels) {
        this.materialModels = materialModels;
        mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates one row without a parent view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_list_item, null);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Position i indexes straight into the list, so rows follow the list's order.
        MaterialModel materialModel = materialModels.get(i);
        customViewHolder.quizName.setText(materialModel.materialName);
        customViewHolder.pieChartView.setPieChartData(materialModel.getPieChartData());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return (null != materialModels ? materialModels.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView quizName;
        protected PieChartView pieChartView;

        public CustomViewHolder(View view) {
            super(view);
            // Both views are looked up once per row and reused on every rebind, so binding does no
            // view searches.
            quizName = (TextView) view.findViewById(R.id.chapter_name_textview);
            pieChartView = (PieChartView) view.findViewById(R.id.chart);
        }
    }
}
