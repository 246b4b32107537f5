package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for logout response notifications. All observers share the one instance.
 */
public class LogoutResponseObserver extends Observable {
    private static LogoutResponseObserver instance;

    public static LogoutResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new LogoutResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
