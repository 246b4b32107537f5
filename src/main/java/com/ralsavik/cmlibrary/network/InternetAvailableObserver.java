package com.ralsavik.cmlibrary.network;

import java.util.Observable;

/**
 * Raised when the network comes back. ContentManager listens to it to resend the requests it
 * kept offline.
 */
public class InternetAvailableObserver extends Observable
{
    private static InternetAvailableObserver instance;

    public static InternetAvailableObserver getSharedInstance()
    {
        if (instance == null)
        {
            instance = new InternetAvailableObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject)
    {
        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
