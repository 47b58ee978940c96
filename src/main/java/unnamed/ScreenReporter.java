package unnamed;

/**
 * A part of a screen that was shown, as analytics records it.
 */
public class ScreenReporter {

    public String screenName;
    public String screen;

    public void send() {
        ServiceLocator.getAnalyticsTracker().logContentView(screen + ": " + screenName, 0);
    }
}
