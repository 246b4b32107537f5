/*
 * Bundles a Context, request and response objects, an error flag and a notification name to pass
 * between components.
 */
package com.drabevel.bestudious.models;

import android.content.Context;

public class NotificationModel {
    public Context context;
    public Object requestObj;
    public Object responseObj;
    public boolean isError;
    public String notificationName;
}
