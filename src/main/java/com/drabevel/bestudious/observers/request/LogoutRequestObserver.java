package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for logout request notifications. All observers share the one instance.
 */
public class LogoutRequestObserver extends Observable {
    private static LogoutRequestObserver instance;

    public static LogoutRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new LogoutRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
