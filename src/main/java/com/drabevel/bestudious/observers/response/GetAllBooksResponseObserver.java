package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get all books response notifications. All observers share the one instance.
 */
public class GetAllBooksResponseObserver extends Observable {
    private static GetAllBooksResponseObserver instance;

    public static GetAllBooksResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllBooksResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
