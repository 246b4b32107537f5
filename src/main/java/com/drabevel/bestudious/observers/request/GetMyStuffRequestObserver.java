package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get my stuff request notifications. All observers share the one instance.
 */
public class GetMyStuffRequestObserver extends Observable {
    private static GetMyStuffRequestObserver instance;

    public static GetMyStuffRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetMyStuffRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
