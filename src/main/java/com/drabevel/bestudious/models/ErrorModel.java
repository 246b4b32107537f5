/*
 * Holds an error code and message and parcels them as an int followed by a string; the private
 * Parcel constructor reads them back in that order, so both sides must change together.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorModel implements Parcelable {


    public int errorCode;
    public String errorMessage;

    public ErrorModel(){

    }

    private ErrorModel(Parcel in){
        errorCode = in.readInt();
        errorMessage = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild an ErrorModel from a Parcel.
     */
    public static final Parcelable.Creator<ErrorModel> CREATOR = new Parcelable.Creator<ErrorModel>(){

        @Override
        public ErrorModel createFromParcel(Parcel parcel) {

            return new ErrorModel(parcel);
        }

        @Override
        public ErrorModel[] newArray(int i) {
            return new ErrorModel[i];
        }
    };
}
