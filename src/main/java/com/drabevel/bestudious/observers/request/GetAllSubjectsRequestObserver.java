package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get all subjects request notifications. All observers share the one instance.
 */
public class GetAllSubjectsRequestObserver extends Observable {
    private static GetAllSubjectsRequestObserver instance;

    public static GetAllSubjectsRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllSubjectsRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
