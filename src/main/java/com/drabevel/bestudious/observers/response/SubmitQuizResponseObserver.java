package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for submit quiz response notifications. All observers share the one instance.
 */
public class SubmitQuizResponseObserver extends Observable {
    private static SubmitQuizResponseObserver instance;

    public static SubmitQuizResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new SubmitQuizResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
