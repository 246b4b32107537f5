/*
 * Shared notifier carrying the all-books database response payload to whichever observers are
 * registered on it.
 */
package com.drabevel.bestudious.observers.db;

import java.util.Observable;

public class GetAllBooksFromDBResponseObserver extends Observable {
    private static GetAllBooksFromDBResponseObserver instance;

    public static GetAllBooksFromDBResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllBooksFromDBResponseObserver();
        }
        return instance;
    }

    public void raiseNotification(Object dataObject) {
        // The changed mark must be set first or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
