package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for internet not available notifications. All observers share the one instance.
 */
public class InternetNotAvailableObserver extends Observable {
    private static InternetNotAvailableObserver instance;

    public static InternetNotAvailableObserver getSharedInstance() {
        if (instance == null) {
            instance = new InternetNotAvailableObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
