package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get levels request notifications. All observers share the one instance.
 */
public class GetLevelsRequestObserver extends Observable {
    private static GetLevelsRequestObserver instance;

    public static GetLevelsRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetLevelsRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
