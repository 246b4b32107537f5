package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get levels response notifications. All observers share the one instance.
 */
public class GetLevelsResponseObserver extends Observable {
    private static GetLevelsResponseObserver instance;

    public static GetLevelsResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetLevelsResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
