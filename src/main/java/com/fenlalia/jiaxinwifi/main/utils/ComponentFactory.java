/*
 * Holds process-wide static state: a shared Vector of activities and a validity time, which starts
 * at 120 and is read or replaced through a static getter and setter.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.app.Activity;

import java.util.Vector;

public class ComponentFactory {
    
    public static Vector<Activity> allActivitys = new Vector<Activity>();
    
    private static int validTime = 120;

    
    public static int getValidTime() {
        return validTime;
    }

    public static void setValidTime(int validTime) {
        ComponentFactory.validTime = validTime;
    }
    
    
}
