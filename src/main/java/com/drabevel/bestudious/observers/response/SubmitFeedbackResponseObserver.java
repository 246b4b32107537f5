package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for submit feedback response notifications. All observers share the one instance.
 */
public class SubmitFeedbackResponseObserver extends Observable {
    private static SubmitFeedbackResponseObserver instance;

    public static SubmitFeedbackResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new SubmitFeedbackResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
