package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for user detail response notifications. All observers share the one instance.
 */
public class UserDetailResponseObserver extends Observable {
    private static UserDetailResponseObserver instance;

    public static UserDetailResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new UserDetailResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
