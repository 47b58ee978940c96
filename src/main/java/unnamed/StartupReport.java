/*
 * Collects a boot's result in public fields, and send passes them all to the analytics tracker in
 * one logBoot call. Both enums go through String.valueOf, so an unset one is sent as "null".
 */
package unnamed;

/**
 * The boot's outcome as analytics records it.
 */
public class StartupReport {

    public enum Flag {
        YES,
        NO
    }

    public enum Outcome {
        YES,
        NO
    }

    public Flag firstBoot;
    public String userId;
    public String operatorName;
    public int skinId;
    public Outcome outcome;
    public String errorMessage;
    public long loadTime;
    public Session session;

    public void send() {
        ServiceLocator.getAnalyticsTracker().logBoot(String.valueOf(firstBoot), skinId, userId, loadTime,
                String.valueOf(outcome), errorMessage, operatorName, session);
    }
}
