package com.drabevel.bestudious.utility;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.drabevel.bestudious.managers.ErrorManager;
import com.drabevel.bestudious.managers.NetworkStateReceiver;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.managers.api.APIManager;
import com.drabevel.bestudious.managers.db.CachingManager;
import com.drabevel.bestudious.managers.gcm.PushNotificationManager;
import com.drabevel.bestudious.observers.request.InternetAvailableObserver;
import com.drabevel.bestudious.observers.request.InternetNotAvailableObserver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ralsavik.cmlibrary.ContentManager;

import java.util.Observable;
import java.util.Observer;

/**
 * The Application: starts the shared managers that listen to the observers, the request queue,
 * Fresco and Mixpanel, keeps isNetworkAvailable in step with the internet observers and starts
 * push registration.
 */
public class AppDelegate extends Application implements Observer {

    private static final String MIXPANEL_TOKEN = "bestudious";

    public static boolean isNetworkAvailable;
    public static MixpanelAPI mixpanelAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceManager.init(this);
        Fresco.initialize(this);
        mixpanelAPI = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        ContentManager.getSharedInstance().initiateRequestQueue(this);
        APIManager.getSharedInstance();
        CachingManager.getSharedInstance(this);
        ErrorManager.getSharedInstance();

        InternetAvailableObserver.getSharedInstance().addObserver(this);
        InternetNotAvailableObserver.getSharedInstance().addObserver(this);
        // Registered at runtime: an app targeting API 24+ gets no connectivity broadcasts through
        // a receiver declared in the manifest.
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        isNetworkAvailable = networkStateReceiver.haveNetworkConnection(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        PushNotificationManager.getSharedInstance().initializeDeviceDetails(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        isNetworkAvailable = observable instanceof InternetAvailableObserver;
    }
}
