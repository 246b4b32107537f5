/*
 * Lists SubjectModel courses as tappable rows, each showing a tick and blue text when its
 * isSelected flag is set. Tapping a row flips that flag on the model in the list and restyles the
 * row in place, and getSelectedSubjectModels later gathers the flagged models. Rows are recycled
 * through a view holder kept in the row's default tag, while the row's position and model are
 * stored under two resource-id tag keys that the click handler reads back.
 */
package com.drabevel.bestudious.modules.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevel.bestudious.R;
import com.drabevel.bestudious.models.SubjectModel;

import java.util.ArrayList;

public class CoursesListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SubjectModel> courses;

    public CoursesListAdapter(Context mContext, ArrayList<SubjectModel> courses) {
        this.mContext = mContext;
        this.courses = courses;
    }

    public ArrayList<SubjectModel> getCourses() {
        return courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.course_cell_layout, null);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Rewritten on every bind because a recycled row may now show a different position; the
        // click handler uses this value to index courses.
        mViewHolder.convertView.setTag(R.string.page, position);
        setDataOnView(mViewHolder, courses.get(position));
        return convertView;
    }

    private void setDataOnView(MyViewHolder viewHolder, SubjectModel subjectModel) {
        // Stored alongside the position so the click handler can read the row's current selection
        // state directly from the view.
        viewHolder.convertView.setTag(R.layout.course_cell_layout, subjectModel);
        viewHolder.titleTextView.setText(subjectModel.subjectName);
        if (subjectModel.isSelected) { // If course is selected show tick mark in cell and text color blue
            viewHolder.tickMarkView.setVisibility(View.VISIBLE);
            viewHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            viewHolder.tickMarkView.setVisibility(View.INVISIBLE); //just hiding the tick mark
            viewHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.select_course_unselected_text_color));
        }
        // Replaced on each bind; the listener holds no position of its own, so it depends on the
        // tags set above.
        viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHideChecks(view);
            }
        });
    }

    /**
     * Example: tapping an unselected row at position 2 sets courses.get(2).isSelected to true,
     * shows the tick and turns the text blue, and a second tap reverses all three. The check reads
     * the tagged model, while the write goes through the list at the tagged position.
     */
    private void showHideChecks(View view) {
        ImageView check = (ImageView) view.findViewById(R.id.tick_imageview);
        TextView textView = (TextView) view.findViewById(R.id.course_textview);

        SubjectModel subjectModel = (SubjectModel) view.getTag(R.layout.course_cell_layout);

        // The tag holds a boxed Integer, which this cast unboxes.
        int pagePosition = (int) view.getTag(R.string.page);
        if (!subjectModel.isSelected) {
            check.setVisibility(View.VISIBLE);
            courses.get(pagePosition).isSelected = true;
            textView.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
        } else {
            check.setVisibility(View.INVISIBLE); // just hiding tick mark
            courses.get(pagePosition).isSelected = false;
            textView.setTextColor(mContext.getResources().getColor(R.color.select_course_unselected_text_color));
        }
    }

    public void refreshData(ArrayList<SubjectModel> courseModelArrayList) {
        this.courses = courseModelArrayList;
    }

    /**
     * Returns a new list in course order, empty when nothing is selected; it holds the same model
     * objects as the adapter.
     */
    public ArrayList<SubjectModel> getSelectedSubjectModels() {
        ArrayList<SubjectModel> selected = new ArrayList<>();
        for (int i = 0; i < courses.size(); i++) {
            SubjectModel subjectModel = courses.get(i);
            if (subjectModel.isSelected) {
                selected.add(subjectModel);
            }
        }
        return selected;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; convertView is kept so
     * the position and model tags are set on the row itself.
     */
    private class MyViewHolder {

        TextView titleTextView;
        ImageView tickMarkView;
        View convertView;

        public MyViewHolder(View cellLayout) {
            titleTextView = (TextView) cellLayout.findViewById(R.id.course_textview);
            tickMarkView = (ImageView) cellLayout.findViewById(R.id.tick_imageview);
            this.convertView = cellLayout;
        }
    }

}
