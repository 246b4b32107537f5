package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get all books request notifications. All observers share the one instance.
 */
public class GetAllBooksRequestObserver extends Observable {
    private static GetAllBooksRequestObserver instance;

    public static GetAllBooksRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllBooksRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
