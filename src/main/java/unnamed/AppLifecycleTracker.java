/*
 * Turns Android activity-start and trim-memory callbacks into foreground and background events for
 * registered listeners. The constructor hooks the instance into the Application, so callbacks
 * begin as soon as it exists. The inBackground flag links the two paths: a UI-hidden trim call
 * sets it, and the next activity start clears it, restarts the session timer and notifies
 * listeners. firstForeground is static, so only the first start seen in the process counts as a
 * foreground without an earlier background.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Derives foreground and background transitions from activity starts and trim-memory callbacks. It
 * starts and stops the session timer with each transition.
 */
public class AppLifecycleTracker implements AppLifecycle, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final LogcatLogger log = AppLogger.getLogger(AppLifecycleTracker.class);
    private final CallbackList<ForegroundListener> listeners = new CallbackList<>();
    /**
     * Shared by every instance in the process: once any tracker handles a start, a later tracker's
     * first start fires only after a UI-hidden trim call.
     */
    private static boolean firstForeground = true;
    private boolean inBackground = false;

    private SessionTimer sessionTimer = new SessionTimer();

    public AppLifecycleTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    @Override
    public void addListener(ForegroundListener listener) {
        // The notify methods lock the same list, so adding a listener waits for any notification
        // in progress.
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving between activities while visible starts new activities, but inBackground stays
        // false, so no second foreground event fires.
        if (this.inBackground || firstForeground) {
            firstForeground = false;
            this.sessionTimer.start();
            this.notifyForeground();
            log.debug("Application returned to foreground");
            this.inBackground = false;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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

    @Override
    public void onTrimMemory(int level) {
        // 20: the app's UI is no longer visible
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // Runs on each UI_HIDDEN call without checking inBackground; higher trim levels do not
            // match this equality test and are ignored.
            this.sessionTimer.stop();
            this.notifyBackground();
            log.debug("Application went to background");
            this.inBackground = true;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    private void notifyForeground() {
        synchronized(this.listeners) {
            // Callbacks iterate a snapshot, so a listener that re-enters addListener on the same
            // thread (the monitor is reentrant) does not disturb the loop.
            ForegroundListener[] listeners = this.listeners.toArray(new ForegroundListener[0]);
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }

        }
    }

    private void notifyBackground() {
        synchronized(this.listeners) {
            ForegroundListener[] listeners = this.listeners.toArray(new ForegroundListener[0]);
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }

        }
    }
}
