/*
 * Wraps a list of SubjectModel objects so the whole list can travel as a single Parcelable.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubjectsListModel extends BaseModel implements Parcelable {
    public ArrayList<SubjectModel> subjectModelArrayList;

    public SubjectsListModel() {
    }

    protected SubjectsListModel(Parcel in) {
        super();
        // Rebuilt through SubjectModel.CREATOR to match writeTypedList; a null list reads back as
        // null.
        subjectModelArrayList = in.createTypedArrayList(SubjectModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subjectModelArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectsListModel> CREATOR = new Creator<SubjectsListModel>() {
        @Override
        public SubjectsListModel createFromParcel(Parcel in) {
            return new SubjectsListModel(in);
        }

        @Override
        public SubjectsListModel[] newArray(int size) {
            return new SubjectsListModel[size];
        }
    };
}
