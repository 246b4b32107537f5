/*
 * Shared notifier that passes a payload to the observers registered for home-screen updates.
 */
package com.drabevel.bestudious.observers;

import java.util.Observable;

public class UpdateHomeObserver extends Observable {
    private static UpdateHomeObserver instance;

    public static UpdateHomeObserver getSharedInstance() {
        if (instance == null) {
            instance = new UpdateHomeObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // Without setChanged, the following notifyObservers call would reach no observer.
        setChanged();
        notifyObservers(dataObject);
    }
}
