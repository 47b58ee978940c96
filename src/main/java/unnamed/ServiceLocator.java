/*
 * Holds every app service in package-private static fields that code in this package fills, and
 * hands them out through static getters. Some getters are aliases: getServerConfig returns the
 * AppState as a ServerConfig, getAccountManager returns the SessionManager, and several services
 * have two getter names. Nothing checks whether a field is set, so a getter called before setup or
 * after clear returns null.
 */
package unnamed;

/**
 * The app's services, built once by the Application at start.
 */
public class ServiceLocator {

    /**
     * Returned by both getAppState and getServerConfig, so this one object serves as both the
     * AppState and the ServerConfig.
     */
    static AppState appState;
    static ResourceProvider stringProvider;
    static ConnectionState connectionState;
    static AppConfig appConfig;
    static ServiceFactory serviceFactory;
    /**
     * Returned by getRtgHub.
     */
    static BaseDataManager dataManager;
    static BootManager bootManager;
    static SkinList skinList;
    static LobbyLoginComponents lobbyLoginComponents;
    static CdnPages cdnPages;
    static SessionManager sessionManager;
    static BalanceSource balanceSource;
    /**
     * Returned by getBalanceManager.
     */
    static BalanceManager playerAccount;
    static JackpotProvider jackpotProvider;
    static RegistrationFields registrationFields;
    static GameLibrary gameLibrary;
    static CategoryRepository categoryRepository;
    static CategorySource categorySource;
    static CouponSource couponSource;
    static CouponCategoryProvider couponCategoryProvider;
    static OffersSource offersSource;
    static PromotionEventNotifier promotionEventNotifier;
    static PageUrlResolver pageUrlResolver;
    static UpdateManager updateManager;
    static CacheManager cacheManager;
    static SearchHistory searchHistory;
    static AnalyticsTracker analyticsTracker;
    static SessionLoader sessionLoader;

    public static AppState getAppState() {
        return appState;
    }

    public static ServerConfig getServerConfig() {
        return appState;
    }

    public static ResourceProvider getStringProvider() {
        return stringProvider;
    }

    public static ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Same field as getConnectionState.
     */
    public static ConnectionState connectionState() {
        return connectionState;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    /**
     * Returns the data manager under this name.
     */
    public static BaseDataManager getRtgHub() {
        return dataManager;
    }

    public static BootManager getBootManager() {
        return bootManager;
    }

    public static SkinList getSkinList() {
        return skinList;
    }

    public static LobbyLoginComponents getLobbyLoginComponents() {
        return lobbyLoginComponents;
    }

    public static CdnPages getCdnPages() {
        return cdnPages;
    }

    /**
     * Same field as getCdnPages.
     */
    public static CdnPages cdnPages() {
        return cdnPages;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Same field as getSessionManager.
     */
    public static SessionManager sessionManager() {
        return sessionManager;
    }

    /**
     * Returns the session manager, which is an AccountManager because SessionManager extends it.
     */
    public static AccountManager getAccountManager() {
        return sessionManager;
    }

    public static BalanceSource getBalanceSource() {
        return balanceSource;
    }

    public static BalanceManager getBalanceManager() {
        return playerAccount;
    }

    public static RegistrationFields registrationFields() {
        return registrationFields;
    }

    public static GameLibrary getGameLibrary() {
        return gameLibrary;
    }

    public static CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    public static CategorySource getCategorySource() {
        return categorySource;
    }

    public static CouponSource getCouponSource() {
        return couponSource;
    }

    public static CouponCategoryProvider getCouponCategoryProvider() {
        return couponCategoryProvider;
    }

    /**
     * Same provider as getCouponCategoryProvider.
     */
    public static CouponCategoryProvider getCategoryProvider() {
        return couponCategoryProvider;
    }

    public static OffersSource getOffersSource() {
        return offersSource;
    }

    public static PromotionEventNotifier getPromotionEventNotifier() {
        return promotionEventNotifier;
    }

    public static PageUrlResolver getPageUrlResolver() {
        return pageUrlResolver;
    }

    public static UpdateManager getUpdateManager() {
        return updateManager;
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    public static SearchHistory getSearchHistory() {
        return searchHistory;
    }

    public static SessionLoader getSessionLoader() {
        return sessionLoader;
    }

    /**
     * ScreenReporter, SearchState, SessionTimeReport and SessionTimer call this and use the result
     * directly, so they throw a NullPointerException when it returns null.
     */
    public static AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    /**
     * Forgets every service, as the app does before it exits.
     */
    public static void clear() {
        // Nulls all 28 fields, so afterwards every getter returns null until the fields are filled
        // again. References that callers obtained earlier stay with them; only the locator forgets
        // its services.
        appState = null;
        stringProvider = null;
        connectionState = null;
        appConfig = null;
        serviceFactory = null;
        dataManager = null;
        bootManager = null;
        sessionLoader = null;
        skinList = null;
        lobbyLoginComponents = null;
        cdnPages = null;
        sessionManager = null;
        balanceSource = null;
        playerAccount = null;
        jackpotProvider = null;
        registrationFields = null;
        gameLibrary = null;
        categoryRepository = null;
        categorySource = null;
        couponSource = null;
        couponCategoryProvider = null;
        offersSource = null;
        promotionEventNotifier = null;
        pageUrlResolver = null;
        updateManager = null;
        cacheManager = null;
        searchHistory = null;
        analyticsTracker = null;
    }
}
