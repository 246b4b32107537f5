/*
 * Holds only the college name, written to a Parcel as one string and read back through CREATOR.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's college, entered on the edit-profile screen.
 */
public class CollegeModel implements Parcelable {
    public String collegeName;

    public CollegeModel() {
    }

    private CollegeModel(Parcel in) {
        // The only field, so the read order cannot drift from writeToParcel.
        collegeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collegeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild a CollegeModel, for example when one is nested inside another
     * parcel.
     */
    public static final Creator<CollegeModel> CREATOR = new Creator<CollegeModel>() {
        @Override
        public CollegeModel createFromParcel(Parcel in) {
            return new CollegeModel(in);
        }

        @Override
        public CollegeModel[] newArray(int size) {
            return new CollegeModel[size];
        }
    };
}
