package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get all material response notifications. All observers share the one instance.
 */
public class GetAllMaterialResponseObserver extends Observable {
    private static GetAllMaterialResponseObserver instance;

    public static GetAllMaterialResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllMaterialResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
