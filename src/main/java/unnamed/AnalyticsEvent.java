/*
 * Passes one setting change to the analytics tracker: the caller fills both string fields, then
 * send() hands them on.
 */
package unnamed;

/**
 * A change of a setting, as analytics records it.
 */
public class AnalyticsEvent {

    public String category;
    public String action;

    /**
     * Both fields are sent as they stand, even if never set.
     */
    public void send() {
        ServiceLocator.getAnalyticsTracker().logSettingChange(category, action);
    }

    public enum Category {
        AUTOMATIC_DOWNLOAD_UPDATES,
        ALLOW_CELLULAR_DOWNLOADS,
        OPTIMIZE_CACHE
    }

    public enum Action {
        AUTO_DOWNLOAD_UPDATES_ENABLED,
        AUTO_DOWNLOAD_UPDATES_DISABLED,
        ALLOW_CELLULAR_DOWNLOADS_ENABLED,
        ALLOW_CELLULAR_DOWNLOADS_DISABLED,
        CACHE_OPTIMIZED
    }
}
