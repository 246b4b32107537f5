package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get quize data response notifications. All observers share the one instance.
 */
public class GetQuizeDataResponseObserver extends Observable {
    private static GetQuizeDataResponseObserver instance;

    public static GetQuizeDataResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetQuizeDataResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
