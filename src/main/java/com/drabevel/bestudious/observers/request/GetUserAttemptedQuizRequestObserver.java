package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for get user attempted quiz request notifications. All observers share the one instance.
 */
public class GetUserAttemptedQuizRequestObserver extends Observable {
    private static GetUserAttemptedQuizRequestObserver instance;

    public static GetUserAttemptedQuizRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetUserAttemptedQuizRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
