/*
 * Empty base class with a no-argument constructor that manager classes extend.
 */
package com.drabevel.bestudious.managers;

public class BaseManager {

    public BaseManager() {
    }


}
