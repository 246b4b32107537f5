package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file on the server (cover, picture, full text, quiz image). mediaUrl may also hold a
 * local file path for a picture that is about to be uploaded.
 */
public class MediaModel implements Parcelable {
    public long mediaId;
    public String mediaName;
    public String mediaUrl;

    public MediaModel() {
    }

    private MediaModel(Parcel in) {
        mediaId = in.readLong();
        mediaName = in.readString();
        mediaUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(mediaName);
        dest.writeString(mediaUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
