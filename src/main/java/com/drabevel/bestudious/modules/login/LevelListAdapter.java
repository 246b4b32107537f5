/*
 * Backs a list of level rows with the LevelModel list taken from a LevelsListModel, showing each
 * level's name. Each row also carries its LevelModel as a tag under the course_cell_layout id, so
 * code holding the row view can recover the level it shows.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;

import java.util.ArrayList;

/**
 * Adapter displaying the list of all available levels
 */
public class LevelListAdapter extends BaseAdapter {

    Context mContext;
    LevelsListModel levelsListModel;
    ArrayList<LevelModel> levelModelArrayList;

    public LevelListAdapter(Context mContext, LevelsListModel levelsListModel) {
        this.mContext = mContext;
        this.levelsListModel = levelsListModel;
        this.levelModelArrayList = levelsListModel.levelModelArrayList;
    }

    @Override
    public int getCount() {
        return levelModelArrayList.size();
    }

    @Override
    public LevelModel getItem(int i) {
        return levelModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.level_row_layout, null);
        }
        // recycled rows must be rebound to the current position
        setDataOnView(convertView, levelModelArrayList.get(position));
        // Rewritten on each bind so a recycled row's tag matches the level it now shows.
        convertView.setTag(R.layout.course_cell_layout, levelModelArrayList.get(position));
        return convertView;
    }

    private void setDataOnView(View view, LevelModel levelModel) {
        TextView level = (TextView) view.findViewById(R.id.level_name);
        level.setText(levelModel.levelName);
    }

    public void refreshData(ArrayList<LevelModel>levelModelArrayList){
        // getCount and getView read this field, so later binds use the new list.
        this.levelModelArrayList=levelModelArrayList;
    }


}
