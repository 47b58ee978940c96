/*
 * Declares the app's analytics calls: two that manage the tracker itself, and one log method for
 * each kind of event, taking that event's values as strings, numbers and flags.
 * AnalyticsEvent.send reaches logSettingChange through ServiceLocator.getAnalyticsTracker().
 */
package unnamed;

import java.util.Map;

/**
 * Sends the app's analytics events and keeps the analytics kits in step with the CDN config.
 */
public interface AnalyticsTracker {

    void refreshConfig();

    void stopAnswers();

    void logSearchEvent(String query, int results, String querySelected);

    void logGameOpen(String gameName, String categoryName, String gameUniqueId, String screenReferral, String mode, long gameLoadSpeed, double cachePercentage, String cached);

    void logGameRated(String gameUniqueId, String gameTitle, String gameCategory, String screenReferral, String action, String fromFavorites);

    void logLoginPage(String referralPage, String pageType);

    void logLoginMethod(String method);

    void logLoginResult(String method, boolean success, String errorMessage);

    void logSignUpMethod(String method, String pageReferrer, String pageId);

    void logSignUpPage(String method, String referralPage, String pageId);

    void logSignUpResult(String method, String pageId, boolean success, String errorMessage, long signUpTime);

    void logSignUpResultPage(String method, String pageId, String innerPageId, boolean success, String errorMessage, long signUpTime);

    /**
     * The boot outcome arrives with firstLoad and success as strings rather than booleans, next to
     * the skin, user, timing and operator values and the display Session.
     */
    void logBoot(String firstLoad, int skinId, String userId, long bootTime, String success, String errorMessage, String operatorName, Session displaySession);

    /**
     * AnalyticsEvent.send calls this with its category as the key and its action as the value.
     */
    void logSettingChange(String settingKey, String settingValue);

    void logGameCache(String eventType, String gameUniqueId, long cacheSize, long cacheSizeLimit, String errors);

    void logMessage(String method, String messageId, String messageTitle);

    void logContentView(String pageTitle, long timeSpent);

    /**
     * Takes the filter's name, its values as a string-to-string map, and a flag passed through as
     * trackAllFilter.
     */
    void logFilter(String filterName, Map<String, String> filterValues, boolean trackAllFilter);

    void logTotalSession(long totalSessionTime, String geolocation, String deviceModel);

    void logLoginSession(long loginSessionTime, String geolocation, String deviceModel);

    void logOrientation(String orientation, String devicePage, String gameUniqueId, String osVersion);

    void logPromotion(String bannerLocation, String playerStatus, String triggerLocation, String promotionAction, String actionSuccessful);

    void logRedeemCoupon(String redeemCouponLocation);

    void logFreeSpinGameLaunch(String action);

    void logUpgrade(boolean upgradeMessageResponse, String upgradeId);

    /**
     * Takes counts of successful and failed upgrades, one error message and the upgrade's id.
     */
    void logUpgradeResult(int upgradeSuccessCount, int upgradeFailCount, String upgradeErrorMessage, String upgradeId);
}
