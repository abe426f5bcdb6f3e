/*
 * Static holder filled by init: the Application, plus a lifecycle callback that records each
 * activity when it is created or resumed. Nothing clears the activity on pause or destroy, so
 * getActivity returns the last activity created or resumed. Both getters return null before init.
 */
package quatetia.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** The Application, and the activity that was created or resumed last. */
public class AppContext {
    private static Application application;
    private static Activity activity;

    /**
     * Each call registers one more lifecycle callback, so it should run once.
     */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activity = a;
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Resuming also records the activity, so returning to an earlier activity makes it
                // current again.
                activity = a;
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public static Context getAppContext() {
        return application;
    }

    public static Activity getActivity() {
        return activity;
    }
}
