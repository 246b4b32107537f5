/*
 * Shared notifier carrying a my-stuff database request payload to whichever observers are
 * registered on it.
 */
package com.drabevel.bestudious.observers.db;

import java.util.Observable;

public class GetMyStuffFromDBRequestObserver extends Observable {
    private static GetMyStuffFromDBRequestObserver instance;

    public static GetMyStuffFromDBRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetMyStuffFromDBRequestObserver();
        }
        return instance;
    }

    public void raiseNotification(Object dataObject) {
        // The changed mark must be set first or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
