/*
 * Writes log lines to Android's logcat under the tag it was built with. Each method maps to one
 * priority: trace and verbose go to Log.v, debug and d to Log.d, info to Log.i, warn to Log.w, and
 * error and e to Log.e.
 */
package unnamed;

import android.util.Log;

/**
 * A class's logger: writes to android.util.Log under the class's simple name.
 */
public class LogcatLogger implements Logger {

    private final String tag;

    /**
     * Package-private. LoggerProvider builds these with a class's simple name as the tag.
     */
    LogcatLogger(String tag) {
        this.tag = tag;
    }

    /**
     * trace logs at verbose priority together with the throwable's stack trace.
     */
    public void trace(String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    @Override
    public void d(String message) {
        debug(message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public void e(String message) {
        error(message);
    }
}
