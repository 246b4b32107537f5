package com.drabevel.bestudious.observers.request;

import java.util.Observable;

/**
 * App-wide channel for register device request notifications. All observers share the one instance.
 */
public class RegisterDeviceRequestObserver extends Observable {
    private static RegisterDeviceRequestObserver instance;

    public static RegisterDeviceRequestObserver getSharedInstance() {
        if (instance == null) {
            instance = new RegisterDeviceRequestObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
