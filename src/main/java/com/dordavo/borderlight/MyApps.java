package com.dordavo.borderlight;

import android.app.Application;

import unnamed.FlagStore;

/**
 * The application. It opens the flag store and starts tracking the screen the user is on, and it
 * holds the interstitial counter that the settings screens share.
 */
public class MyApps extends Application {
    public static int interstitialCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        FlagStore.init(this);
        registerActivityLifecycleCallbacks(new BackPressHandler());
    }
}
