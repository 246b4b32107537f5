package com.drabevel.bestudious.observers.response;

import java.util.Observable;

/**
 * App-wide channel for single epub download complete notifications. All observers share the one instance.
 */
public class SingleEpubDownloadCompleteObserver extends Observable {
    private static SingleEpubDownloadCompleteObserver instance;

    public static SingleEpubDownloadCompleteObserver getSharedInstance() {
        if (instance == null) {
            instance = new SingleEpubDownloadCompleteObserver();
        }

        return instance;
    }

    public void raiseNotification(Object dataObject) {

        // setChanged must come first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(dataObject);
    }
}
