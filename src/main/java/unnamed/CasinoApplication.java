/*
 * Sets up the application: the base context is wrapped through LocaleUtils, then onCreate builds
 * every service from one AppModule and publishes most of them as static fields of ServiceLocator.
 * Creation order follows the constructor arguments: each create call receives objects made by
 * earlier calls, so the data manager comes before the managers that take it, and the session
 * manager before the balance, jackpot and game services. Some objects, such as the device info,
 * lifecycle, category filter and download service, are only passed along and never published.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Builds the app's services through AppModule, in the order they depend on each other, and
 * hands them to ServiceLocator.
 */
public class CasinoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context replaces the base for the whole application, before onCreate runs.
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is initialised before any service is built, so the steps below can log.
        AppLogger.initLogger();
        AppModule m = new AppModule(this);
        AppState appState = m.createAppState();
        ServiceLocator.appState = appState;
        ResourceProvider resources = m.createResourceProvider();
        ServiceLocator.stringProvider = resources;
        ServiceFactory factory = m.createServiceFactory();
        // The cast requires createConnectionState to return a ConnectivityReceiver, or onCreate
        // fails with ClassCastException; it is registered for connectivity broadcasts before being
        // published.
        ConnectivityReceiver connectionState = (ConnectivityReceiver) m.createConnectionState();
        registerReceiver(connectionState, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceLocator.connectionState = connectionState;
        DeviceInfoProvider deviceInfo = m.createDeviceInfo();
        AppLifecycle appLifecycle = m.createAppLifecycle();
        ServiceLocator.promotionEventNotifier = m.createPromotionEventNotifier();
        CacheFactory appStorage = m.createAppStorage();
        SessionLoader locations = m.createSessionLoader();
        ServiceLocator.sessionLoader = locations;
        AppConfig appConfig = m.createAppConfig(factory);
        ServiceLocator.appConfig = appConfig;
        // The service factory is published only after the app config has been built from it.
        ServiceLocator.serviceFactory = factory;

        BaseDataManager dataManager = m.createDataManager();
        ServiceLocator.dataManager = dataManager;
        MenuManager menuManager = m.createMenuManager(dataManager);
        CdnPages cdnPages = m.createCdnPages(dataManager, appState);
        ServiceLocator.cdnPages = cdnPages;
        LobbyLoginComponents lobbyForms = m.createLobbyLoginComponents(dataManager);
        ServiceLocator.lobbyLoginComponents = lobbyForms;
        SkinList skinList = m.createSkinList(dataManager);
        ServiceLocator.skinList = skinList;
        // The boot manager takes the menu manager, CDN pages, skin list and lobby forms made just
        // above, so they must be created first.
        ServiceLocator.bootManager = m.createBootManager(dataManager, cdnPages, menuManager, skinList, factory,
                locations, lobbyForms);

        SessionManager session = m.createSessionManager(dataManager, appLifecycle, factory, cdnPages, deviceInfo);
        ServiceLocator.sessionManager = session;
        ServiceLocator.balanceSource = m.createPlayerMessages(session, dataManager);
        ServiceLocator.playerAccount = m.createBalanceManager(session, dataManager);
        ServiceLocator.registrationFields = m.createRegistrationFields(dataManager);
        ServiceLocator.jackpotProvider = m.createJackpotProvider(session, dataManager, cdnPages);
        ServiceLocator.pageUrlResolver = m.createPageUrlResolver(session, resources);

        CategorySource categorySource = m.createCategorySource(factory);
        ServiceLocator.categorySource = categorySource;
        GameLibrary games = m.createGameRepository(session, dataManager, cdnPages, menuManager, factory, appState);
        ServiceLocator.gameLibrary = games;
        CategoryRepository categories = m.createCategoryRepository(menuManager, cdnPages, games);
        ServiceLocator.categoryRepository = categories;
        CategoryFilter categoryFilter = m.createCategoryFilter(categorySource, games, resources);
        SearchHistory searchHistory = m.createSearchHistory(appStorage, categories, games);
        ServiceLocator.searchHistory = searchHistory;
        CouponSource coupons = m.createCouponSource(dataManager, session);
        ServiceLocator.couponSource = coupons;
        // Built after all five of its inputs, the last being the search history.
        ServiceLocator.couponCategoryProvider = m.createCouponCategoryProvider(categories, categoryFilter, coupons,
                categorySource, searchHistory);
        ServiceLocator.offersSource = m.createOffersSource(dataManager, factory, session);

        // The download service is used only by the update manager and is not published.
        DownloadService downloads = m.createDownloadService(appConfig);
        ServiceLocator.updateManager = m.createUpdateManager(appConfig, downloads, cdnPages, factory, appLifecycle);
        ServiceLocator.cacheManager = m.createCacheManager(cdnPages, appStorage, factory, games);
        ServiceLocator.analyticsTracker = m.createAnalyticsTracker(cdnPages, factory, connectionState, deviceInfo);
        // Logged last, once every ServiceLocator field has been set.
        AppLogger.logAppStart(this);
    }
}
