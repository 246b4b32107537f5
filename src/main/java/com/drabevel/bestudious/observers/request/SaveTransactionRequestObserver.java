package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for save transaction request notifications. All observers share the one instance.
 */
public class SaveTransactionRequestObserver extends Observable {
    private static SaveTransactionRequestObserver instance;

    public static SaveTransactionRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new SaveTransactionRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
