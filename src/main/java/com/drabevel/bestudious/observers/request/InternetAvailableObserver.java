package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for internet available notifications. All observers share the one instance.
 */
public class InternetAvailableObserver extends Observable {
    private static InternetAvailableObserver instance;

    public static InternetAvailableObserver getSharedInstance() {
        if (instance == null) {
            instance = new InternetAvailableObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
        // The library's channel too, so ContentManager resends the requests it kept offline.
        com.ralsavik.cmlibrary.network.InternetAvailableObserver.getSharedInstance().raiseNotification(dataObject);
    }
}
