/*
 * Turns error codes published by ErrorResponseObserver into a forced sign-out. The lazily created
 * shared instance registers as an observer in its constructor, and update passes each notification
 * to onErrorResponse. Codes 401 and 402 show a message first; any non-null code, once
 * updateContext has set a context, opens the sign-in screen, clears stored preferences and calls
 * finishAffinity on it.
 */
package com.drabevel.bestudious.managers;

import android.app.Activity;
import android.content.Context;

import com.drabevel.bestudious.modules.login.SigninActivity;
import com.drabevel.bestudious.observers.ErrorResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

public class ErrorManager extends BaseManager implements Observer {

    private static ErrorManager instance;

    private Context mContext;

    public ErrorManager() {
        addObservers();
    }


    public static ErrorManager getSharedInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }

        return instance;
    }

    /**
     * The context must be an Activity, since onErrorResponse casts it; until one is set, errors
     * are ignored.
     */
    public void updateContext(Context context) {
        this.mContext = context;
    }

    private void addObservers() {
        ErrorResponseObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ErrorResponseObserver) {
            onErrorResponse(data);
        }
    }

    private void onErrorResponse(Object data) {

        //Does not need a callback, can be observed and handled at any point
        if (data != null) {
            // Notification data must be an Integer; any other type throws ClassCastException here.
            int errorCode = (Integer) data;

            if (mContext != null) {
                if (errorCode == 401) {
                     AppUtility.showToast(mContext, "Session expired. Please re-login.");
                } else if (errorCode == 402) {
                     AppUtility.showToast(mContext, "Authentication failed. Please re-login.");
                }

                 AppUtility.openActivity(mContext, SigninActivity.class, null, "");
                 SharedPreferenceManager.getSharedInstance().clearAllPreferences();
                ((Activity) mContext).finishAffinity();
            }
        }
    }
}
