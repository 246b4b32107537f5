package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for submit feedback request notifications. All observers share the one instance.
 */
public class SubmitFeedbackRequestObserver extends Observable {
    private static SubmitFeedbackRequestObserver instance;

    public static SubmitFeedbackRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new SubmitFeedbackRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
