package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for edit profile response notifications. All observers share the one instance.
 */
public class EditProfileResponseObserver extends Observable {
    private static EditProfileResponseObserver instance;

    public static EditProfileResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new EditProfileResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
