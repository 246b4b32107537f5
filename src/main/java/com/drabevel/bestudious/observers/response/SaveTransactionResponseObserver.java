package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for save transaction response notifications. All observers share the one instance.
 */
public class SaveTransactionResponseObserver extends Observable {
    private static SaveTransactionResponseObserver instance;

    public static SaveTransactionResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new SaveTransactionResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
