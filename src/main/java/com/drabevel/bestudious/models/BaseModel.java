package com.drabevel.bestudious.models;

import android.os.Parcel;

/**
 * Outcome of a web-service call and the session/device details sent with requests. success is 1
 * when the server reported success.
 */
public class BaseModel {
    public int success;
    public String message;
    public String errorMessage;
    public int errorCode;
    public String sessionToken;
    public String deviceID;
    public String deviceToken;

    /**
     * Subclasses call this first; the outcome fields are not parceled, so it writes nothing.
     */
    public void writeToParcel(Parcel dest, int flags) {
    }
}
