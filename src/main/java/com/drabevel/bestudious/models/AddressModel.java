/*
 * Carries the six address lines as strings and turns them into a Parcel and back. The private
 * constructor reads the fields in exactly the order writeToParcel writes them, so a field added to
 * one must be added at the same place in the other.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's postal address.
 */
public class AddressModel implements Parcelable {
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String country;
    public String pincode;

    public AddressModel() {
    }

    /**
     * Reads must follow the write order; swapping two lines would silently exchange, say, city and
     * state.
     */
    private AddressModel(Parcel in) {
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pincode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(pincode);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel uses this to rebuild an AddressModel, for example when one is nested inside another
     * parcel.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
