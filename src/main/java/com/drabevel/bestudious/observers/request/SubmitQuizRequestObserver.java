package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for submit quiz request notifications. All observers share the one instance.
 */
public class SubmitQuizRequestObserver extends Observable {
    private static SubmitQuizRequestObserver instance;

    public static SubmitQuizRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new SubmitQuizRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
