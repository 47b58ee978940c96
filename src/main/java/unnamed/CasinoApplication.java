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
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.initLogger();
        AppModule m = new AppModule(this);
        AppState appState = m.createAppState();
        ServiceLocator.appState = appState;
        ResourceProvider resources = m.createNetworkClient();
        ServiceLocator.stringProvider = resources;
        ServiceFactory factory = m.createConfigLoader();
        ConnectivityReceiver connectionState = (ConnectivityReceiver) m.createConnectionState();
        registerReceiver(connectionState, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ServiceLocator.connectionState = connectionState;
        DeviceInfoProvider deviceInfo = m.createPreferences();
        AppLifecycle appLifecycle = m.createAppLifecycle();
        ServiceLocator.promotionEventNotifier = m.createCacheStore();
        CacheFactory appStorage = m.createAppStorage();
        SessionLoader locations = m.createAppSettings();
        ServiceLocator.sessionLoader = locations;
        AppConfig appConfig = m.createConfigService(factory);
        ServiceLocator.appConfig = appConfig;
        ServiceLocator.serviceFactory = factory;

        BaseDataManager dataManager = m.createAccountService();
        ServiceLocator.dataManager = dataManager;
        MenuManager menuManager = m.createTokenStore(dataManager);
        CdnPages cdnPages = m.createSettingsService(dataManager, appState);
        ServiceLocator.cdnPages = cdnPages;
        LobbyLoginComponents lobbyForms = m.createRequestHandler(dataManager);
        ServiceLocator.lobbyLoginComponents = lobbyForms;
        SkinList skinList = m.createLobbyDataSource(dataManager);
        ServiceLocator.skinList = skinList;
        ServiceLocator.bootManager = m.createLobbyLoader(dataManager, cdnPages, menuManager, skinList, factory,
                locations, lobbyForms);

        SessionManager session = m.createGameSession(dataManager, appLifecycle, factory, cdnPages, deviceInfo);
        ServiceLocator.sessionManager = session;
        ServiceLocator.balanceSource = m.createBalanceTracker(session, dataManager);
        ServiceLocator.playerAccount = m.createPlayerAccount(session, dataManager);
        ServiceLocator.registrationFields = m.createRegistrationFields(dataManager);
        ServiceLocator.walletService = m.createWalletManager(session, dataManager, cdnPages);
        ServiceLocator.pageUrlResolver = m.createSessionNotifier(session, resources);

        CategorySource categorySource = m.createUserCountry(factory);
        ServiceLocator.categorySource = categorySource;
        GameLibrary games = m.createGameRepository(session, dataManager, cdnPages, menuManager, factory, appState);
        ServiceLocator.gameLibrary = games;
        CategoryRepository categories = m.createCategoryRepository(menuManager, cdnPages, games);
        ServiceLocator.categoryRepository = categories;
        CategoryFilter categoryFilter = m.createCategoryFilter(categorySource, games, resources);
        SearchHistory searchHistory = m.createFreeSpinController(appStorage, categories, games);
        ServiceLocator.searchHistory = searchHistory;
        CouponSource coupons = m.createLoginManager(dataManager, session);
        ServiceLocator.couponSource = coupons;
        ServiceLocator.couponCategoryProvider = m.createFlowController(categories, categoryFilter, coupons,
                categorySource, searchHistory);
        ServiceLocator.offersSource = m.createSessionManager(dataManager, factory, session);

        DownloadService downloads = m.createConnectionSettings(appConfig);
        ServiceLocator.updateManager = m.createContentUpdater(appConfig, downloads, cdnPages, factory, appLifecycle);
        ServiceLocator.cacheManager = m.createBackgroundTasks(cdnPages, appStorage, factory, games);
        ServiceLocator.analyticsTracker = m.createAppMonitor(cdnPages, factory, connectionState, deviceInfo);
        AppLogger.logAppStart(this);
    }
}
