package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for all epub download complete notifications. All observers share the one instance.
 */
public class AllEpubDownloadCompleteObserver extends Observable {
    private static AllEpubDownloadCompleteObserver instance;

    public static AllEpubDownloadCompleteObserver getSharedInstance() {
        if (instance == null) {
            instance = new AllEpubDownloadCompleteObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
