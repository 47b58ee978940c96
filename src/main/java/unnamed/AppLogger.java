/*
 * Static helpers around LoggerProvider: initialisation, per-class logger lookup, a start-up banner
 * and error logging of API responses. LOG_HEADER embeds the app version when the class loads and
 * leaves one %s, which logAppStart fills with the server URL from ServiceLocator. The two response
 * helpers turn an ErrorInfo into text through ResponseMessages and log it at error level.
 */
package unnamed;

import android.app.Application;

public class AppLogger {
    private static final String LOG_HEADER = "\n************************************************\nLOGGER STARTED, app version: " + getAppVersion() + "\nPackage name: com.example.app\nServer url: %s\n************************************************\n";

    public static void initLogger() {
        LoggerProvider.initialize();
    }

    public static LogcatLogger getLogger(Class aClass) {
        return LoggerProvider.getLogger(aClass);
    }

    /**
     * Needs ServiceLocator's server config to be available, and logs through a logger for the
     * Application's concrete class.
     */
    public static void logAppStart(Application app) {
        String apiUrl = ServiceLocator.getServerConfig().getServerUrl();
        AppLogger.getLogger(app.getClass()).error(String.format(LOG_HEADER, new Object[]{apiUrl}));
    }

    public static void logResponseError(LogcatLogger logger, ErrorInfo errorInfo) {
        String errorMessage = ResponseMessages.getResponseMessage(errorInfo);
        logger.error(errorMessage);
    }

    /**
     * The caller's message comes first, then a space, then the mapped response text.
     */
    public static void logResponseErrorWithMessage(LogcatLogger logger, String message, ErrorInfo errorInfo) {
        String error = ResponseMessages.getResponseMessage(errorInfo);
        logger.error(message + " " + error);
    }

    private static String getAppVersion() {
        return "18.07.0.558 (12000558)";
    }
}
