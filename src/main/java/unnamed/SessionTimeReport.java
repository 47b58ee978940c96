package unnamed;

/**
 * How long a screen was shown, as analytics records it.
 */
public class SessionTimeReport {

    public String screen;
    public long seconds;

    public void send() {
        ServiceLocator.getAnalyticsTracker().logContentView(screen, seconds);
    }
}
