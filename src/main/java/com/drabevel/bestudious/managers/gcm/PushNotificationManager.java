/*
 * Registers the device for push messages through Google Cloud Messaging and hands the resulting
 * token on for server registration. A caller gets the lazily created singleton and calls
 * initializeDeviceDetails. That call must come first, because it stores the Context that every
 * later step reads. Registration goes ahead only when Google Play Services is available and no
 * token is stored in preferences. The register call then runs on an AsyncTask background thread,
 * and a returned token is wrapped with the device id and raised through
 * RegisterDeviceRequestObserver.
 */
package com.drabevel.bestudious.managers.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drabevel.bestudious.managers.BaseManager;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.BaseModel;
import com.drabevel.bestudious.models.NotificationModel;
import com.drabevel.bestudious.observers.request.RegisterDeviceRequestObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavik.utility.Utility;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class PushNotificationManager extends BaseManager implements Observer {

    private static final String TAG = "GCM";

    /**
     * Created on the first getSharedInstance call and kept for the life of the process; context
     * and gcm live on it, so every caller shares them.
     */
    private static PushNotificationManager instance = null;
    private Context context;
    private GoogleCloudMessaging gcm;

    //private constructor.
    private PushNotificationManager() {
        this.addObservers();
    }

    public static PushNotificationManager getSharedInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    private void addObservers() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public void initializeDeviceDetails(Context context) {
        // Stored before registering because checkPlayServices, the GCM instance lookup and the
        // device id lookup all read this field.
        this.context = context;
        registerForPushNotification();
    }

    private void registerForPushNotification() {
        // A non-empty stored token ends the flow here; only an empty one starts a background
        // registration.
        if (checkPlayServices()) {
            String regid = getRegistrationId();

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS returns false; a user-recoverable error takes no action
        // here, and other codes log that the device is unsupported.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private String getRegistrationId() {
        String registrationId = SharedPreferenceManager.getSharedInstance().getDeviceTokenFromPreferences();
        if (registrationId.isEmpty()) {
            registrationId = "";
        }
        return registrationId;
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is fetched once and reused on later
                    // registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // A blocking network call, which is why it runs in doInBackground; an
                    // IOException skips the notification below, and only the error text reaches
                    // the log.
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regid;
                    // Runs on the background thread, so the observer receives this notification
                    // off the main thread.
                    raiseNotificationToRegisterDevice(regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // onPostExecute runs on the main thread and only logs the success or error message
                // built in doInBackground.
                Log.v(">>>>>>>>>>>>>>>>>>", msg);
            }
        }.execute();
    }


    private void raiseNotificationToRegisterDevice(String deviceToken) {
        // The request body carries the device's unique id and the newly issued token.
        BaseModel baseModel = new BaseModel();
        baseModel.deviceID = Utility.getDeviceUniqueId(context);
        baseModel.deviceToken = deviceToken;

        NotificationModel notificationModel = AppUtility.getNotificationModel(context, RegisterDeviceRequestObserver.class.getSimpleName(), baseModel, null);
        RegisterDeviceRequestObserver.getSharedInstance().raiseNotification(notificationModel);
    }
}
