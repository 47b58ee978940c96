package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Logger2 a class.
 */
public class LoggerProvider {

    private static final Map<Class, Logger2> loggers = new HashMap<>();

    public static synchronized void initialize() {
        loggers.clear();
    }

    public static synchronized Logger2 getLogger(Class aClass) {
        Logger2 logger = loggers.get(aClass);
        if (logger == null) {
            logger = new Logger2(aClass.getSimpleName());
            loggers.put(aClass, logger);
        }
        return logger;
    }
}
