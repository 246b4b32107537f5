package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for user detail request notifications. All observers share the one instance.
 */
public class UserDetailRequestObserver extends Observable {
    private static UserDetailRequestObserver instance;

    public static UserDetailRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new UserDetailRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
