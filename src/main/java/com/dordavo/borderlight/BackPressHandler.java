package com.dordavo.borderlight;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Back handling shared by the settings screens. MyApps registers it so that it knows the screen
 * the user is on; handle() closes that screen.
 */
public class BackPressHandler implements Application.ActivityLifecycleCallbacks {
    private static Activity resumedActivity;

    public static void handle() {
        if (resumedActivity != null) {
            resumedActivity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
