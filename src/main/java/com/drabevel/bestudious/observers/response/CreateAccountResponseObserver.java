package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for create account response notifications. All observers share the one instance.
 */
public class CreateAccountResponseObserver extends Observable {
    private static CreateAccountResponseObserver instance;

    public static CreateAccountResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new CreateAccountResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
