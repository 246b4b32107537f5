package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for edit profile request notifications. All observers share the one instance.
 */
public class EditProfileRequestObserver extends Observable {
    private static EditProfileRequestObserver instance;

    public static EditProfileRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new EditProfileRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
