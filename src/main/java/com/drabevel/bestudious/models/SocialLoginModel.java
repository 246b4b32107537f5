/*
 * Holds social login ids, a token and two profile picture URLs, and parcels them as int, string,
 * int, string. Its only constructor takes a Parcel, so within this code instances are created
 * through CREATOR.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialLoginModel implements Parcelable {
    public int fbID;
    public String fbPicUrl;
    public int oAuthToken;
    public String gplusPicUrl;

    /**
     * The read order must follow writeToParcel exactly.
     */
    protected SocialLoginModel(Parcel in) {
        fbID = in.readInt();
        fbPicUrl = in.readString();
        oAuthToken = in.readInt();
        gplusPicUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(fbID);
        parcel.writeString(fbPicUrl);
        parcel.writeInt(oAuthToken);
        parcel.writeString(gplusPicUrl);
    }

    public static final Creator<SocialLoginModel> CREATOR = new Creator<SocialLoginModel>() {
        @Override
        public SocialLoginModel createFromParcel(Parcel in) {
            return new SocialLoginModel(in);
        }

        @Override
        public SocialLoginModel[] newArray(int size) {
            return new SocialLoginModel[size];
        }
    };
}
