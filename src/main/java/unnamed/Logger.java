package unnamed;

/**
 * A logger as some classes hold it, and the app-wide logger for static calls.
 */
public interface Logger {

    void d(String message);

    static void error(String message) {
        LoggerProvider.getLogger(Logger.class).error(message);
    }

    static void error(String message, Throwable throwable) {
        LoggerProvider.getLogger(Logger.class).error(message, throwable);
    }

    static void warn(String message) {
        LoggerProvider.getLogger(Logger.class).warn(message);
    }
}
