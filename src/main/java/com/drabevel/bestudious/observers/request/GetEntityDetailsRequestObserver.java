package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get entity details request notifications. All observers share the one instance.
 */
public class GetEntityDetailsRequestObserver extends Observable {
    private static GetEntityDetailsRequestObserver instance;

    public static GetEntityDetailsRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetEntityDetailsRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
