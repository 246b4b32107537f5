package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for get entity details response notifications. All observers share the one instance.
 */
public class GetEntityDetailsResponseObserver extends Observable {
    private static GetEntityDetailsResponseObserver instance;

    public static GetEntityDetailsResponseObserver getSharedInstance() {
        if (instance == null) {
            instance = new GetEntityDetailsResponseObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
