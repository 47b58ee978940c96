/*
 * Caches one LogcatLogger per class in a static map and creates it on the first request. Both
 * methods synchronize on the class, so a lookup and the creation that follows it don't race.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one LogcatLogger a class.
 */
public class LoggerProvider {

    private static final Map<Class, LogcatLogger> loggers = new HashMap<>();

    /**
     * After clearing, later requests build fresh loggers. Loggers already handed out keep working.
     */
    public static synchronized void initialize() {
        loggers.clear();
    }

    public static synchronized LogcatLogger getLogger(Class aClass) {
        LogcatLogger logger = loggers.get(aClass);
        if (logger == null) {
            logger = new LogcatLogger(aClass.getSimpleName());
            loggers.put(aClass, logger);
        }
        return logger;
    }
}
