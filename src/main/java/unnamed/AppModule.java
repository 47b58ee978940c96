package unnamed;

import android.app.Application;
import android.os.Build;

/**
 * Factory methods for application services. Each call builds a new instance, and the caller
 * supplies every dependency, so sharing one instance is the caller's choice.
 */
public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * Untracked factories such as this one return the object without calling init().
     */
    ResourceProvider createNetworkClient() {
        return new ResourceProvider(application);
    }

    PromotionEventNotifier createCacheStore() {
        return new PromotionEventDispatcher();
    }

    LobbyLoginComponents createRequestHandler(BaseDataManager accountService) {
        return track(new LobbyFormsPresenter(accountService));
    }

    CouponCategoryProvider createFlowController(CategoryRepository categoryRepo,
                                                CategoryFilter categoryFilter,
                                                CouponSource couponSource,
                                                CategorySource categorySource,
                                                SearchHistory freeSpinController) {
        return track(new CouponCategoryProvider2(categoryRepo, categoryFilter, couponSource, categorySource, freeSpinController));
    }

    OffersSource createSessionManager(BaseDataManager accountService,
                                      ServiceFactory configLoader,
                                      SessionManager sessionManager) {
        return track(new PromotionsManager(accountService, configLoader, sessionManager));
    }

    CouponSource createLoginManager(BaseDataManager accountService, SessionManager sessionManager) {
        return track(new CouponFetcher(accountService, sessionManager));
    }

    DeviceInfoProvider createPreferences() {
        return new AndroidDeviceInfo(application);
    }

    ServiceFactory createConfigLoader() {
        return new DefaultServiceFactory(application);
    }

    AppConfig createConfigService(ServiceFactory configLoader) {
        return track(new CellularSettings(configLoader));
    }

    /**
     * The ApiClient built here is the BaseDataManager that most other factories take as
     * accountService.
     */
    BaseDataManager createAccountService() {
        return track(new ApiClient());
    }

    MenuManager createTokenStore(BaseDataManager accountService) {
        return track(new MenuController(accountService));
    }

    CdnPages createSettingsService(BaseDataManager accountService, AppState appState) {
        return track(new CdnPagesLoader(accountService, appState));
    }

    /**
     * A session manager needs the CdnPages instance and device info, so those must be built first.
     */
    SessionManager createGameSession(BaseDataManager accountService,
                                     AppLifecycle appLifecycle,
                                     ServiceFactory configLoader,
                                     CdnPages sessionService,
                                     DeviceInfoProvider preferences) {
        return track(new UserSessionManager(accountService, appLifecycle, configLoader, sessionService, preferences));
    }

    BalanceSource createBalanceTracker(SessionManager session, BaseDataManager accountService) {
        return track(new PlayerMessagesPresenter(session, accountService));
    }

    JackpotProvider createWalletManager(SessionManager sessionManager, BaseDataManager network, CdnPages sessionService) {
        return track(new JackpotPresenter(application, sessionManager, network, sessionService));
    }

    RegistrationFields createRegistrationFields(BaseDataManager accountService) {
        return track(new AccountFieldsPresenter(accountService));
    }

    CategorySource createUserCountry(ServiceFactory configLoader) {
        return track(new CategoryLoader(configLoader));
    }

    CategoryFilter createCategoryFilter(CategorySource categorySource,
                                        GameLibrary gameRepository,
                                        ResourceProvider resourceProvider) {
        return track(new CategoryFilter2(categorySource, gameRepository, resourceProvider));
    }

    SearchHistory createFreeSpinController(CacheFactory appStorage,
                                                CategoryRepository categoryRepo,
                                                GameLibrary gameRepository) {
        return track(new RecentSearches(appStorage, categoryRepo, gameRepository));
    }

    BalanceManager createPlayerAccount(SessionManager sessionManager, BaseDataManager accountService) {
        return track(new BalancesManager(sessionManager, accountService));
    }

    PageUrlResolver createSessionNotifier(SessionManager sessionManager, ResourceProvider resourceProvider) {
        return track(new PageUrlBuilder(sessionManager, resourceProvider));
    }

    DownloadService createConnectionSettings(AppConfig configService) {
        return track(new FileDownloader(application, configService));
    }

    CacheFactory createAppStorage() {
        return new AppStorageImpl(application);
    }

    UpdateManager createContentUpdater(AppConfig configService,
                                        DownloadService connectionSettings,
                                        CdnPages sessionService,
                                        ServiceFactory configLoader,
                                        AppLifecycle appLifecycle) {
        return track(new AppUpdater(application, configService, connectionSettings, sessionService, configLoader, appLifecycle));
    }

    BootManager createLobbyLoader(BaseDataManager accountService,
                                  CdnPages sessionService,
                                  MenuManager menuManager,
                                  SkinList lobbyDataSource,
                                  ServiceFactory configLoader,
                                  SessionLoader appSettings,
                                  LobbyLoginComponents lobbyLoginComponents) {
        return track(new StartupController(application, accountService, sessionService, menuManager, lobbyDataSource, configLoader, appSettings, lobbyLoginComponents));
    }

    SkinList createLobbyDataSource(BaseDataManager accountService) {
        return track(new SkinListPresenter(accountService));
    }

    // API 21 and above get the full implementation, older devices the legacy one
    CacheManager createBackgroundTasks(CdnPages sessionService,
                                          CacheFactory appStorage,
                                          ServiceFactory configLoader,
                                          GameLibrary gameRepository) {
        // API level 21 is Lollipop. The legacy variant takes no dependencies.
        return Build.VERSION.SDK_INT >= 21
                ? track(new PrefetchCacheManager(application, sessionService, gameRepository, appStorage, configLoader))
                : track(new NullCacheManager());
    }

    SessionLoader createAppSettings() {
        return new LocationTracker(application);
    }

    AnalyticsTracker createAppMonitor(CdnPages sessionService,
                                ServiceFactory configLoader,
                                ConnectionState connectionState,
                                DeviceInfoProvider preferences) {
        return track(new AnswersAnalytics(application, sessionService, configLoader, connectionState, preferences));
    }

    ConnectionState createConnectionState() {
        return new ConnectivityReceiver(application);
    }

    GameLibrary createGameRepository(SessionManager sessionManager,
                                        BaseDataManager accountService,
                                        CdnPages sessionService,
                                        MenuManager menuManager,
                                        ServiceFactory configLoader,
                                        AppState appState) {
        return track(new GameListPresenter(sessionManager, accountService, sessionService, menuManager, configLoader, appState));
    }

    CategoryRepository createCategoryRepository(MenuManager menuManager,
                                                CdnPages sessionService,
                                                GameLibrary gameRepository) {
        return track(new CategoryRepository2(menuManager, sessionService, gameRepository));
    }

    AppState createAppState() {
        return new AppStateImpl(application);
    }

    AppLifecycle createAppLifecycle() {
        return new AppLifecycleTracker(application);
    }

    /**
     * Runs init() before the model reaches any caller, so a dependency built by a tracked factory
     * has already finished its own init().
     */
    private <T extends Observable> T track(T model) {
        model.init();
        return model;
    }
}
