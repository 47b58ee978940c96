package unnamed;

/**
 * The player's answer to an update prompt, reported to analytics under the update's request id.
 */
public class CouponRequest {

    public String requestId;
    public boolean active;

    public void send() {
        ServiceLocator.getAnalyticsTracker().logUpgrade(active, requestId);
    }
}
