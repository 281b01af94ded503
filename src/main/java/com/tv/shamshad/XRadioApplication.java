/*
 * Application class for the app; its onCreate only calls the superclass.
 */
package com.tv.shamshad;

import androidx.multidex.MultiDexApplication;

public class XRadioApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
