/*
 * Describes a level with its name, order, id, status flags and the user's selection, and parcels
 * it. Booleans pass through AppUtility's int converters on both sides, and seven fields are
 * written and read in the same order. subjectsListModel is not among the parcelled fields, so a
 * copy rebuilt from a Parcel has it null.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevel.bestudious.utility.AppUtility;

public class LevelModel extends BaseModel implements Parcelable{
    public String levelName;
    public int order;
    public SubjectsListModel subjectsListModel;

    public long levelID;
    public boolean isInActive;
    public boolean isDeleted;

    public boolean isUserSelected;
    public String subjectID;

    public LevelModel() {
    }

    private LevelModel(Parcel in){
        levelName = in.readString();
        order = in.readInt();

        levelID = in.readLong();
        // getBooleanFromInt must be the inverse of the getIntFromBoolean used in writeToParcel for
        // these flags to survive the round trip.
        isInActive = AppUtility.getBooleanFromInt(in.readInt());
        isDeleted = AppUtility.getBooleanFromInt(in.readInt());

        isUserSelected = AppUtility.getBooleanFromInt(in.readInt());
        subjectID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(levelName);
        parcel.writeInt(order);

        parcel.writeLong(levelID);
        parcel.writeInt(AppUtility.getIntFromBoolean(isInActive));
        parcel.writeInt(AppUtility.getIntFromBoolean(isDeleted));

        parcel.writeInt(AppUtility.getIntFromBoolean(isUserSelected));
        parcel.writeString(subjectID);
    }

    public static final Parcelable.Creator<LevelModel> CREATOR = new Parcelable.Creator<LevelModel>(){

        @Override
        public LevelModel createFromParcel(Parcel parcel) {

            return new LevelModel(parcel);
        }

        @Override
        public LevelModel[] newArray(int i) {
            return new LevelModel[i];
        }
    };
}
