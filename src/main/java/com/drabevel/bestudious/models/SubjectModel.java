/*
 * Holds one subject's fields and lets Android pass it between screens as a Parcelable.
 * writeToParcel writes the six fields in a fixed order, and CREATOR rebuilds an object through the
 * private Parcel constructor, which reads them back in that same order. The three flags travel as
 * ints through AppUtility's conversions.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevel.bestudious.utility.AppUtility;

/**
 * A subject of a level. isSelected marks the user's choice on the selection screens.
 */
public class SubjectModel implements Parcelable {
    public int subjectID;
    public String subjectName;
    public String status;
    public boolean isInActive;
    public boolean isDeleted;
    public boolean isSelected;

    public SubjectModel() {
    }

    /**
     * Reads must follow exactly the order writeToParcel uses. A new field goes at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    private SubjectModel(Parcel in) {
        subjectID = in.readInt();
        subjectName = in.readString();
        status = in.readString();
        isInActive = AppUtility.getBooleanFromInt(in.readInt());
        isDeleted = AppUtility.getBooleanFromInt(in.readInt());
        isSelected = AppUtility.getBooleanFromInt(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subjectID);
        dest.writeString(subjectName);
        dest.writeString(status);
        dest.writeInt(AppUtility.getIntFromBoolean(isInActive));
        dest.writeInt(AppUtility.getIntFromBoolean(isDeleted));
        dest.writeInt(AppUtility.getIntFromBoolean(isSelected));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectModel> CREATOR = new Creator<SubjectModel>() {
        @Override
        public SubjectModel createFromParcel(Parcel in) {
            return new SubjectModel(in);
        }

        @Override
        public SubjectModel[] newArray(int size) {
            return new SubjectModel[size];
        }
    };
}
