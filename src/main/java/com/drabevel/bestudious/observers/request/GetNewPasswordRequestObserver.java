package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get new password request notifications. All observers share the one instance.
 */
public class GetNewPasswordRequestObserver extends Observable {
    private static GetNewPasswordRequestObserver instance;

    public static GetNewPasswordRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetNewPasswordRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
