package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get user attempted quiz response notifications. All observers share the one instance.
 */
public class GetUserAttemptedQuizResponseObserver extends Observable {
    private static GetUserAttemptedQuizResponseObserver instance;

    public static GetUserAttemptedQuizResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetUserAttemptedQuizResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
