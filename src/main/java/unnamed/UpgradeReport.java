package unnamed;

/**
 * The outcome of an app upgrade as analytics records it.
 */
public class UpgradeReport {

    public int successCount;
    public int failureCount;
    public String reason;
    public String upgradeId;

    public void send() {
        ServiceLocator.getAnalyticsTracker().logUpgradeResult(successCount, failureCount, reason, upgradeId);
    }
}
