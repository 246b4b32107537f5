package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for request new password response notifications. All observers share the one instance.
 */
public class RequestNewPasswordResponseObserver extends Observable {
    private static RequestNewPasswordResponseObserver instance;

    public static RequestNewPasswordResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new RequestNewPasswordResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
