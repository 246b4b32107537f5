package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get all subjects response notifications. All observers share the one instance.
 */
public class GetAllSubjectsResponseObserver extends Observable {
    private static GetAllSubjectsResponseObserver instance;

    public static GetAllSubjectsResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetAllSubjectsResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
