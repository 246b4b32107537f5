package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for create account request notifications. All observers share the one instance.
 */
public class CreateAccountRequestObserver extends Observable {
    private static CreateAccountRequestObserver instance;

    public static CreateAccountRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new CreateAccountRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
