/*
 * Shared notifier that passes an error payload to each observer registered on this one instance.
 */
package com.drabevel.bestudious.observers;

import java.util.Observable;

public class ErrorResponseObserver extends Observable {
    private static ErrorResponseObserver instance;

    public static ErrorResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new ErrorResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // Observable sends nothing unless it is marked changed first; notifyObservers clears the
        // mark again.
        setChanged();
        notifyObservers(dataObject);
    }
}
