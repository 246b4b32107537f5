package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get my stuff response notifications. All observers share the one instance.
 */
public class GetMyStuffResponseObserver extends Observable {
    private static GetMyStuffResponseObserver instance;

    public static GetMyStuffResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetMyStuffResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
