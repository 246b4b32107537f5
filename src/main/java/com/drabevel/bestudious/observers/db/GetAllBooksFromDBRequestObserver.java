/*
 * Shared notifier carrying a request payload for all books from the database to whichever
 * observers are registered.
 */
package com.drabevel.bestudious.observers.db;

import java.util.Observable;

public class GetAllBooksFromDBRequestObserver extends Observable {
    private static GetAllBooksFromDBRequestObserver instance;

    public static GetAllBooksFromDBRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllBooksFromDBRequestObserver();
        }
        return instance;
    }

    public void raiseNotification(Object dataObject) {
        // The changed mark must be set first or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
