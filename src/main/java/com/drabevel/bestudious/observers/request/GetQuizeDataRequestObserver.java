package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get quize data request notifications. All observers share the one instance.
 */
public class GetQuizeDataRequestObserver extends Observable {
    private static GetQuizeDataRequestObserver instance;

    public static GetQuizeDataRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetQuizeDataRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
