/*
 * Sends app events to the Answers analytics service and decides whether the Crashlytics and
 * Answers kits run. At construction, persisted feature flags choose which kits to start, and the
 * object then registers for config changes. Each config change applies the remote on/off settings,
 * saves them back to the flags, starts or drops each kit, and records the latest version for
 * upgrade events. Each log method sends its event only when isAnswersEnabled sees a non-null
 * answersKit, and fills missing values with placeholder text first. The listener callback and that
 * check both hold the instance lock, so they share answersKit consistently across threads.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.zaltanor.androidnative.model.cdn.config.Analytics;
import com.zaltanor.androidnative.model.cdn.config.AnalyticsConfig;
import com.zaltanor.androidnative.model.cdn.data.VersionInfo;

import java.util.Map;

public class AnswersAnalytics extends BaseManager implements Observable.ComponentListener, AnalyticsTracker {

    private final LogcatLogger logger = AppLogger.getLogger(getClass());

    private final Application application;
    private final CdnPages config;
    private final ConnectionState connectivity;
    private final DeviceInfoProvider deviceInfo;
    /**
     * This store may be null; in that case no kit starts at construction and config changes are
     * not saved.
     */
    private final PrefStore<FeatureFlag> featureFlags;
    private final PrefStore<AppSetting> appSettings;

    /**
     * A null kit reference means that kit is treated as off. For Answers, this reference is the
     * only thing isAnswersEnabled checks.
     */
    private KitService crashlyticsKit;
    private KitService answersKit;

    /**
     * Stays null until a config change arrives with version info, and logUpgrade sends it exactly
     * as it is.
     */
    private String latestVersion;


    public AnswersAnalytics(Application application, CdnPages dataModel, ServiceFactory serviceFactory,
                            ConnectionState connectivity, DeviceInfoProvider deviceInfo) {
        super(dataModel);
        this.application = application;
        this.config = dataModel;
        this.connectivity = connectivity;
        this.deviceInfo = deviceInfo;
        featureFlags = serviceFactory.getFeatureFlags();
        appSettings = serviceFactory.getAppSettings();
        if (featureFlags != null) {
            // A flag that has never been stored counts as enabled, so a first run starts both kits
            // before any remote config arrives.
            if (featureFlags.getBoolean(FeatureFlag.CRASHLYTICS_ENABLED, true)) {
                initCrashlytics(application);
            }
            if (featureFlags.getBoolean(FeatureFlag.EVENTS_ENABLED, true)) {
                initAnswers(application);
            }
        }
        // From here on, kit state follows the remote config through onDataChanged.
        config.addListener(this);
    }


    @Override
    public void refreshConfig() {
        // Results from the refresh come back through onDataChanged, or through onDataError.
        config.refreshConfig();
    }


    @Override
    public synchronized void onDataChanged(Observable source, boolean configChanged) {
        // Only config changes matter here; a data-only change leaves the kits and latestVersion as
        // they are.
        if (configChanged) {
            final Analytics analyticsConfig = config.getAnalytics();
            if (analyticsConfig != null) {
                final AnalyticsConfig crashlytics = analyticsConfig.getCrashlyticsConfig();
                final AnalyticsConfig answers = analyticsConfig.getFabricAnalyticsConfig();
                // Both kit configs must be present, otherwise nothing changes, including
                // latestVersion.
                if (crashlytics != null && answers != null) {
                    final boolean crashlyticsEnabled = crashlytics.isEnabled();
                    final boolean answersEnabled = answers.isEnabled();
                    // The flags are persisted, when there is a store, so that the next constructor
                    // call starts the kits to match this config.
                    if (featureFlags != null) {
                        featureFlags.setBoolean(FeatureFlag.CRASHLYTICS_ENABLED, crashlyticsEnabled);
                        featureFlags.setBoolean(FeatureFlag.EVENTS_ENABLED, answersEnabled);
                    }
                    if (crashlyticsEnabled) {
                        if (crashlyticsKit == null) {
                            initCrashlytics(application);
                        }
                    } else if (crashlyticsKit != null) {
                        // Clearing the reference lets a later enable start a fresh kit.
                        crashlyticsKit = null;
                    }
                    if (answersEnabled) {
                        if (answersKit == null) {
                            initAnswers(application);
                        }
                    } else if (answersKit != null) {
                        // Dropping this reference is what turns event logging off, because every
                        // log method checks isAnswersEnabled before it sends anything.
                        answersKit = null;
                    }
                    // The version is only refreshed inside this branch, so a config without both
                    // kit sections keeps the previous latestVersion.
                    final VersionInfo versionInfo = config.getVersionInfo();
                    if (versionInfo != null) {
                        latestVersion = versionInfo.getLatestVersion();
                    }
                }
            }
        }
    }


    @Override
    public void stopAnswers() {
        if (answersKit != null) {
            // The kit reference is kept, so isAnswersEnabled still reports true after this call.
            answersKit.getExecutor().shutdownNow();
        }
    }


    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
    }


    @Override
    public void logSearchEvent(String query, int results, String querySelected) {
        if (isAnswersEnabled()) {
            logger.debug("SEARCH EVENT QUERY: " + query + "SEARCH EVENT RESULTS: " + results + "SEARCH EVENT RESULT CLICKED: " + querySelected);
            // Example: query null and 3 results gives "Selected from Recents". Query null, 0
            // results and "-1" selected leaves the query null. When results is 0 or less,
            // querySelected is dereferenced and must not be null.
            if ((results > 0 || !querySelected.equals("-1")) && query == null) {
                query = "Selected from Recents";
            }
            Answers.getInstance().logSearch(new SearchEvent()
                    .putQuery(query)
                    .putCustomAttribute("Results", results)
                    .putCustomAttribute("Result Clicked", querySelected));
        }
    }


    @Override
    public void logGameOpen(String gameName, String categoryName, String gameUniqueId, String screenReferral, String mode, long gameLoadSpeed, double cachePercentage, String cached) {
        if (isAnswersEnabled()) {
            logger.debug("GAME EVENT TITLE: " + gameName + " CATEGORY TITLE: " + categoryName + " GAMEUID: " + gameUniqueId + " SCREEN: " + screenReferral + " MODE: " + mode + " CACHED: " + cached + " CACHE PERCENTAGE USED: " + cachePercentage + " LOAD SPEED: " + gameLoadSpeed);
            // A null category is sent as "No Category".
            if (categoryName == null)
                categoryName = "No Category";
            Answers.getInstance().logCustom(
                    new CustomEvent("Game Open")
                            .putCustomAttribute("Game Title", gameName)
                            .putCustomAttribute("Game Unique Id", gameUniqueId)
                            .putCustomAttribute("Category Title", categoryName)
                            .putCustomAttribute("Mode", mode)
                            .putCustomAttribute("Screen Referrer", screenReferral)
                            .putCustomAttribute("Game Load Speed", gameLoadSpeed)
                            .putCustomAttribute("Game Cache Percentage", cachePercentage)
                            .putCustomAttribute("Game Cached", cached)
            );
        }
    }

    @Override
    public void logGameRated(String gameUniqueId, String gameTitle, String gameCategory, String screenReferral, String action, String fromFavorites) {
        if (isAnswersEnabled()) {
            logger.debug("GAME RATED EVENT TITLE: " + gameTitle + " CATEGORY TITLE: " + gameCategory + " GAMEUID: " + gameUniqueId + " SCREEN: " + screenReferral + " ACTION: " + action + " FAVORITE REFFERER: " + fromFavorites);
            Answers.getInstance().logRating(new RatingEvent()
                    .putContentName(gameTitle)
                    .putContentId(gameUniqueId)
                    .putCustomAttribute("Category Title", gameCategory)
                    .putCustomAttribute("Screen Referrer", screenReferral)
                    .putCustomAttribute("Action", action)
                    .putCustomAttribute("Favorite Referrer", fromFavorites));
        }
    }

    @Override
    public void logLoginPage(String referralPage, String pageType) {
        // The debug line is written even when Answers is off; only the send is gated.
        logger.debug("LOGIN EVENT REFERRER: " + referralPage + " PAGE TYPE: " + pageType);
        if (isAnswersEnabled()) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putCustomAttribute("Referrer", referralPage)
                    .putCustomAttribute("PageType", pageType));
        }

    }


    @Override
    public void logLoginMethod(String method) {
        if (isAnswersEnabled()) {
            logger.debug("LOGIN EVENT METHOD: " + method);
            Answers.getInstance().logLogin(new LoginEvent().putMethod(method));
        }
    }


    @Override
    public void logLoginResult(String method, boolean success, String errorMessage) {
        if (isAnswersEnabled()) {
            logger.debug("LOGIN EVENT METHOD: " + method + " SUCCESS: " + success
                    + " ERROR: " + errorMessage);
            // A null message becomes "No Error", but an empty string is sent as it is.
            if (errorMessage == null) {
                errorMessage = "No Error";
            }
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod(method)
                    .putSuccess(success)
                    .putCustomAttribute("Error", errorMessage));
        }
    }


    @Override
    public void logSignUpMethod(String method, String pageReferrer, String pageId) {
        if (isAnswersEnabled()) {
            logger.debug("SIGNUP EVENT TYPE: " + method + " REFERRER: " + pageReferrer);
            // The pageId argument is not part of this event.
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putCustomAttribute("Referrer", pageReferrer));
        }
    }


    @Override
    public void logSignUpPage(String method, String referralPage, String pageId) {
        if (isAnswersEnabled()) {
            logger.debug("SIGNUP EVENT TYPE: " + method + " REFERRER: " + referralPage + " PAGE ID: " + pageId);
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putCustomAttribute("Referrer", referralPage)
                    .putCustomAttribute("Page Id", pageId));
        }
    }


    @Override
    public void logSignUpResult(String method, String pageId, boolean success, String errorMessage, long signUpTime) {
        // The placeholder and the debug line come before the enablement check, unlike the other
        // sign-up methods.
        if (errorMessage == null) {
            errorMessage = "No Error";
        }
        logger.debug("SIGNUP EVENT TYPE: " + method + " REFERRER: " + pageId +
                " SUCCESS: " + success + " ERROR: " + errorMessage + " RESPONSE TIME: " + signUpTime);
        if (isAnswersEnabled()) {
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putSuccess(success)
                    .putCustomAttribute("Referrer", pageId)
                    .putCustomAttribute("Error", errorMessage)
                    .putCustomAttribute("Response Time", signUpTime));
        }
    }


    @Override
    public void logSignUpResultPage(String method, String pageId, String innerPageId, boolean success, String errorMessage, long signUpTime) {
        if (isAnswersEnabled()) {
            logger.debug("SIGNUP EVENT TYPE: " + method + " REFERRER: " + pageId + " PAGE ID: " + innerPageId + " SUCCESS: " + success + " ERROR: " + errorMessage + " RESPONSE TIME: " + signUpTime);
            // The debug line above prints the raw message, which may be null, before the
            // placeholder is filled in.
            if (errorMessage == null) {
                errorMessage = "No Error";
            }
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putSuccess(success)
                    .putCustomAttribute("Referrer", pageId)
                    .putCustomAttribute("Page Id", innerPageId)
                    .putCustomAttribute("Error", errorMessage)
                    .putCustomAttribute("Response Time", signUpTime)
            );
        }
    }


    @Override
    public void logBoot(String firstLoad, int skinId, String userId, long bootTime, String success, String errorMessage, String operatorName, Session displaySession) {
        if (isAnswersEnabled()) {
            if (errorMessage == null) {
                errorMessage = "No Error";
            }
            String networkType = getNetworkType();
            String geolocation;
            // With a session, the location is "City, Region", for example "Leeds, West Yorkshire".
            // Without one, it is the network country code, which may be empty.
            if (displaySession == null) {
                geolocation = DeviceInfo.getNetworkCountryCode(application);
            } else {
                geolocation = displaySession.getCity() + ", " + displaySession.getRegion();
            }
            logger.debug("BOOT EVENT FIRST LOAD: " + firstLoad + " SKIN ID: " + skinId + " USER ID: " + userId + " BOOT TIME: " + bootTime + " SUCCESS: " + success + " ERROR: " + errorMessage + " NETWORK TYPE: " + networkType + " CARRIER NAME: " + operatorName + " GEOLOCATION: " + geolocation);
            Answers.getInstance().logCustom(new CustomEvent("Boot")
                    .putCustomAttribute("First Load", firstLoad)
                    .putCustomAttribute("Skin Id", String.valueOf(skinId))
                    .putCustomAttribute("User Id", userId)
                    .putCustomAttribute("Boot Time", bootTime)
                    .putCustomAttribute("Success", success)
                    .putCustomAttribute("Error", errorMessage)
                    .putCustomAttribute("Network Type", networkType)
                    .putCustomAttribute("Carrier Name", operatorName)
                    .putCustomAttribute("Geolocation", geolocation));
        }
    }


    @Override
    public void logSettingChange(String settingKey, String settingValue) {
        if (isAnswersEnabled()) {
            logger.error("SETTING EVENT KEY: " + settingKey + " VALUE: " + settingValue);
            Answers.getInstance().logCustom(new CustomEvent("Settings Change")
                    .putCustomAttribute("Setting", settingKey)
                    .putCustomAttribute("Setting Value", settingValue));
        }
    }


    @Override
    public void logGameCache(String eventType, String gameUniqueId, long cacheSize, long cacheSizeLimit, String errors) {
        if (isAnswersEnabled()) {
            // An event with a null or empty game id is dropped entirely. Both null and empty
            // errors become "No Error".
            if (!StringUtils.isNullOrEmpty(gameUniqueId)) {
                if (StringUtils.isNullOrEmpty(errors)) {
                    errors = "No Error";
                }
                logger.debug("CACHE EVENT EVENT TYPE: " + eventType + " GAME_UID: " + gameUniqueId + " CACHE SIZE: " + cacheSize + " CACHE SIZE LIMIT: " + cacheSizeLimit + " ERRORS: " + errors);
                Answers.getInstance().logCustom(new CustomEvent("Game Cache")
                        .putCustomAttribute("Event Type", eventType)
                        .putCustomAttribute("Game Unique Id", gameUniqueId)
                        .putCustomAttribute("Cache Size", cacheSize)
                        .putCustomAttribute("Cache Size limit", cacheSizeLimit)
                        .putCustomAttribute("Error", errors));
            }
        }
    }


    @Override
    public void logMessage(String method, String messageId, String messageTitle) {
        if (isAnswersEnabled()) {
            // Both null and empty titles are replaced with the placeholder.
            if (StringUtils.isNullOrEmpty(messageTitle)) {
                messageTitle = "No Title is available";
            }
            logger.debug("MESSAGE EVENT METHOD: " + method + " MESSAGE ID: " + messageId + " MESSAGE TITLE: " + messageTitle);
            Answers.getInstance().logCustom(new CustomEvent("Message")
                    .putCustomAttribute("Method", method)
                    .putCustomAttribute("Message Id", messageId)
                    .putCustomAttribute("Message Title", messageTitle));
        }
    }

    @Override
    public void logContentView(String pageTitle, long timeSpent) {
        if (isAnswersEnabled()) {
            logger.debug("CONTENT VIEW EVENT PAGE TITLE: " + pageTitle + " TIME_SPENT: " + timeSpent);
            // A null title still writes the debug line, but no event is sent.
            if (pageTitle != null) {
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName(pageTitle)
                        .putCustomAttribute("Time Spent", timeSpent));
            }
        }
    }


    @Override
    public void logFilter(String filterName, Map<String, String> filterValues, boolean trackAllFilter) {
        if (isAnswersEnabled()) {
            CustomEvent customEvent = new CustomEvent("Filter");
            // When true, only the filter name is sent and filterValues is never read. When false,
            // filterValues must not be null. Example: name "Price" with {min=10} sends min=10 and
            // Filter Option=Price. An empty map sends a "Filter" event with no attributes at all.
            if (trackAllFilter) {
                logger.debug("FILTER EVENT OPTION " + filterName);
                Answers.getInstance().logCustom(customEvent
                        .putCustomAttribute("Filter Option", filterName));
            } else {
                for(Map.Entry<String,String> entry : filterValues.entrySet()){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    logger.debug("FILTER EVENT OPTION " + filterName + " KEY: " +key+ " VALUE: " + value);
                    customEvent.putCustomAttribute(key, value);
                    // This key is written on every pass through the loop, each time with the same
                    // value.
                    customEvent.putCustomAttribute("Filter Option", filterName);
                }
                Answers.getInstance().logCustom(customEvent);
            }
        }
    }


    @Override
    public void logTotalSession(long totalSessionTime, String geolocation, String deviceModel) {
        if (isAnswersEnabled()) {
            // A null location falls back to the country code, then to the IPv4 address. A null
            // model falls back to the device's model name.
            geolocation = getGeolocation(geolocation);
            deviceModel = getDeviceModel(deviceModel);
            logger.debug("TOTAL SESSION EVENT TOTAL SESSION TIME: " + totalSessionTime + " GEOLOCATION: " + geolocation + " DEVICE MODEL: " + deviceModel);
            Answers.getInstance().logCustom(new CustomEvent("Total Session")
                    .putCustomAttribute("Total Session Time", totalSessionTime)
                    .putCustomAttribute("Geolocation", geolocation)
                    .putCustomAttribute("Device Model", deviceModel));
        }
    }

    @Override
    public void logLoginSession(long loginSessionTime, String geolocation, String deviceModel) {
        if (isAnswersEnabled()) {
            geolocation = getGeolocation(geolocation);
            deviceModel = getDeviceModel(deviceModel);
            logger.debug("LOGIN SESSION EVENT LOGIN SESSION TIME: " + loginSessionTime + " GEOLOCATION: " + geolocation + " DEVICE MODEL: " + deviceModel);
            Answers.getInstance().logCustom(new CustomEvent("Login Session")
                    .putCustomAttribute("Login Session Time", loginSessionTime)
                    .putCustomAttribute("Geolocation", geolocation)
                    .putCustomAttribute("Device Model", deviceModel));
        }
    }


    /**
     * A null argument yields the network country code, or the device's IPv4 address when there
     * is none; a given location is kept.
     */
    private String getGeolocation(String geoLocation) {
        // Only null triggers the lookup; an empty string passed in is returned as given.
        if (geoLocation == null) {
            geoLocation = DeviceInfo.getNetworkCountryCode(application);
            if (StringUtils.isNullOrEmpty(geoLocation)) {
                geoLocation = DeviceInfo.getIpAddress(false);
            }
        }
        return geoLocation;
    }


    @Override
    public void logOrientation(String orientation, String devicePage, String gameUniqueId, String osVersion) {
        if (isAnswersEnabled()) {
            // Null and empty ids are both replaced.
            if (StringUtils.isNullOrEmpty(gameUniqueId)) {
                gameUniqueId = "No Game Unique Id specified";
            }
            logger.debug("ORIENTATION EVENT ORIENTATION: '" + orientation + "' PAGE: '" + devicePage + "' GAME UNIQUE ID: '" + gameUniqueId + "' OS VERSION: '" + osVersion + "'");
            Answers.getInstance().logCustom(new CustomEvent("Orientation")
                    .putCustomAttribute("Orientation", orientation)
                    .putCustomAttribute("Page", devicePage)
                    .putCustomAttribute("Game Unique Id", gameUniqueId)
                    .putCustomAttribute("Os Version", osVersion));
        }
    }


    @Override
    public void logPromotion(String bannerLocation, String playerStatus, String triggerLocation, String promotionAction, String actionSuccessful) {
        if (isAnswersEnabled()) {
            // Passing null always yields the device's own model name.
            String deviceModel = getDeviceModel(null);
            logger.debug("PROMOTION EVENT BANNER LOCATION: '" + bannerLocation + "' PLAYER STATUS: '" + playerStatus + "' ACTION TRIGGER LOCATION: '" + triggerLocation + "' ACTION: '" + promotionAction + "' ACTION COMPLETED: '" + actionSuccessful + "' DEVICE MODEL: '" + deviceModel + "'");
            Answers.getInstance().logCustom(new CustomEvent("Promotion")
                    .putCustomAttribute("Banner Location", bannerLocation)
                    .putCustomAttribute("Player Status", playerStatus)
                    .putCustomAttribute("Action Trigger Location", triggerLocation)
                    .putCustomAttribute("Action", promotionAction)
                    .putCustomAttribute("Action Completed", actionSuccessful)
                    .putCustomAttribute("Device Model", deviceModel));
        }
    }


    @Override
    public void logRedeemCoupon(String redeemCouponLocation) {
        if (isAnswersEnabled()) {
            logger.debug("REDEEM COUPON EVENT REDEEM COUPON LOCATION: " + redeemCouponLocation);
            Answers.getInstance().logCustom(new CustomEvent("Redeem Coupon")
                    .putCustomAttribute("Redeem Coupon Location", redeemCouponLocation));
        }
    }


    @Override
    public void logFreeSpinGameLaunch(String action) {
        if (isAnswersEnabled()) {
            logger.debug("FREE SPIN GAME LAUNCH EVENT FREE SPIN GAME LAUNCH ACTION: " + action);
            Answers.getInstance().logCustom(new CustomEvent("Free Spin Game Launch")
                    .putCustomAttribute("Free Spin Game Launch Action", action));
        }
    }


    @Override
    public void logUpgrade(boolean upgradeMessageResponse, String upgradeId) {
        if (isAnswersEnabled()) {
            String networkType = getNetworkType();
            String deviceModel = getDeviceModel(null);
            // Booleans are sent in upper case, so false becomes "FALSE".
            String cellularUpdates = String.valueOf(appSettings.getBoolean(AppSetting.ALLOW_CELLULAR_UPDATES, false)).toUpperCase();
            String os = deviceInfo.getAndroidVersion();
            String upgradeMessageResponseAsString = String.valueOf(upgradeMessageResponse).toUpperCase();
            // The size gets an "mb" suffix, so 512 becomes "512mb".
            String availableDiskSpace = FileUtils.getExternalStorageSizeMb() + "mb";
            logger.debug("UPGRADE EVENT DEVICE MODEL: " + deviceModel + " NETWORK TYPE: " + networkType + " CELLULAR UPDATES ENABLED: " + cellularUpdates + " UPGRADE MESSAGE RESPONSE: " + upgradeMessageResponseAsString
                    + " CURRENT VERSION: 18.07.0.558 UPGRADE VERSION: " + latestVersion + " OS: " + os + " AVAILABLE DISK SPACE: " + availableDiskSpace + " UPGRADE ID: " + upgradeId);
            // The current version is the same fixed string that the device info reports as the
            // client version. The upgrade version is null until a config change has supplied one.
            Answers.getInstance().logCustom(new CustomEvent("Upgrade")
                    .putCustomAttribute("Device Model", deviceModel)
                    .putCustomAttribute("Network Type", networkType)
                    .putCustomAttribute("Cellular Network Updates Enabled", cellularUpdates)
                    .putCustomAttribute("Upgrade Message Response", upgradeMessageResponseAsString)
                    .putCustomAttribute("Current Version", "18.07.0.558")
                    .putCustomAttribute("Upgrade Version", latestVersion)
                    .putCustomAttribute("OS", os)
                    .putCustomAttribute("Available Disk Space", availableDiskSpace)
                    .putCustomAttribute("Upgrade ID", upgradeId));
        }
    }



    @Override
    public void logUpgradeResult(int upgradeSuccessCount, int upgradeFailCount, String upgradeErrorMessage, String upgradeId) {
        if (isAnswersEnabled()) {
            // Null and empty messages both become "No Error".
            if (StringUtils.isNullOrEmpty(upgradeErrorMessage)) {
                upgradeErrorMessage = "No Error";
            }
            String os = deviceInfo.getAndroidVersion();
            String deviceModel = getDeviceModel(null);
            logger.debug("UPGRADE RESULT EVENT SUCCESS COUNT: " + upgradeSuccessCount + " FAIL COUNT: " + upgradeFailCount + " ERROR: " + upgradeErrorMessage + " DEVICE MODEL: " + deviceModel + " OS: " + os + " UPGRADE ID: " + upgradeId);
            Answers.getInstance().logCustom(new CustomEvent("Upgrade Result")
                    .putCustomAttribute("Success Count", upgradeSuccessCount)
                    .putCustomAttribute("Fail Count", upgradeFailCount)
                    .putCustomAttribute("Fail Reason", upgradeErrorMessage)
                    .putCustomAttribute("OS", os)
                    .putCustomAttribute("Device Model", deviceModel)
                    .putCustomAttribute("Upgrade ID", upgradeId));
        }
    }


    private String getDeviceModel(String deviceModel) {
        // Callers pass null to get the device's own model; any other value, including an empty
        // string, is kept.
        if (deviceModel == null) {
            deviceModel = DeviceInfo.getDeviceModelName();
        }
        return deviceModel;
    }


    private void initCrashlytics(Context context) {
        // The stored result is what onDataChanged tests before starting a kit again.
        crashlyticsKit = KitService.start(context, new Crashlytics());
    }


    private void initAnswers(Context context) {
        // The stored result is what isAnswersEnabled tests, so any non-null value here turns event
        // logging on.
        answersKit = KitService.start(context, new Answers());
    }


    private String getNetworkType() {
        // The network type is the enum constant name of the current connection state.
        return connectivity.getState().name();
    }


    /**
     * Synchronized so the check sees kit changes made by onDataChanged on another thread.
     */
    private synchronized boolean isAnswersEnabled() {
        return answersKit != null;
    }

}
