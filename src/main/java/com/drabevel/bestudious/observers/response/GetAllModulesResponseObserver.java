package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get all modules response notifications. All observers share the one instance.
 */
public class GetAllModulesResponseObserver extends Observable {
    private static GetAllModulesResponseObserver instance;

    public static GetAllModulesResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllModulesResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
