/*
 * Reports whether the device has a connected active network, through a lazily created single
 * instance whose one method asks the system ConnectivityManager.
 */
package com.ralsavik.cmlibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkConnectionStatusManager
{
    private static NetworkConnectionStatusManager instance;

    public static NetworkConnectionStatusManager getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkConnectionStatusManager();
        }

        return instance;
    }

    public boolean haveNetworkConnection(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that exists but is still
        // connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
