/*
 * Reacts to connectivity broadcasts by checking whether any Wi-Fi, mobile or WiMAX network is
 * connected, then raises either the available or the not-available shared observer notification
 * with null data.
 */
package com.drabevel.bestudious.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabevel.bestudious.observers.request.InternetAvailableObserver;
import com.drabevel.bestudious.observers.request.InternetNotAvailableObserver;

// Monitors Internet connectivity
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every broadcast raises one notification, even when the state has not changed since the
        // last one.
        boolean connected = haveNetworkConnection(context);

        if (connected) {
            InternetAvailableObserver.getSharedInstance().raiseNotification(null);
        } else {
            InternetNotAvailableObserver.getSharedInstance().raiseNotification(null);
        }
    }

    public boolean haveNetworkConnection(Context context) {

        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;
        boolean HaveConnectedWiMax = false;

        // Scans every network reported by ConnectivityManager. One connected network of the three
        // types is enough; other types are ignored, and an empty array yields false.
        ConnectivityManager connectivityManagerObj = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManagerObj.getAllNetworkInfo();
        for (NetworkInfo networkInfo : netInfo) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                if (networkInfo.isConnected())
                    HaveConnectedWifi = true;
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.isConnected())
                    HaveConnectedMobile = true;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                if (networkInfo.isConnected())
                    HaveConnectedWiMax = true;
            }
        }
        return HaveConnectedWifi || HaveConnectedMobile || HaveConnectedWiMax;

    }
}
