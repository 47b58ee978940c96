package unnamed;

import android.os.SystemClock;

/**
 * Times the app's stays in the foreground and reports each as a total session.
 */
public class SessionTimer {

    private long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        ServiceLocator.getAnalyticsTracker().logTotalSession(seconds, null, null);
    }
}
