/*
 * Shared notifier carrying an entity-details database request payload to whichever observers are
 * registered on this instance.
 */
package com.drabevel.bestudious.observers.db;

import java.util.Observable;

public class GetEntityDetailsFromDBRequestObserver extends Observable {
    private static GetEntityDetailsFromDBRequestObserver instance;

    public static GetEntityDetailsFromDBRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetEntityDetailsFromDBRequestObserver();
        }
        return instance;
    }

    public void raiseNotification(Object dataObject) {
        // The changed mark must be set first or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
