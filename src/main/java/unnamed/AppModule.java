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
                                                FreeSpinController freeSpinController) {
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

    DeviceInfo createPreferences() {
        return new AndroidDeviceInfo(application);
    }

    ServiceFactory createConfigLoader() {
        return new DefaultServiceFactory(application);
    }

    ConfigService createConfigService(ServiceFactory configLoader) {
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
                                     DeviceInfo preferences) {
        return track(new UserSessionManager(accountService, appLifecycle, configLoader, sessionService, preferences));
    }

    BalanceSource createBalanceTracker(SessionManager session, BaseDataManager accountService) {
        return track(new PlayerMessagesPresenter(session, accountService));
    }

    WalletService createWalletManager(SessionManager sessionManager, BaseDataManager network, CdnPages sessionService) {
        return track(new WalletServiceImpl(application, sessionManager, network, sessionService));
    }

    RegistrationFields createRegistrationFields(BaseDataManager accountService) {
        return track(new RegistrationFieldsLoader(accountService));
    }

    CategorySource createUserCountry(ServiceFactory configLoader) {
        return track(new CategoryLoader(configLoader));
    }

    CategoryFilter createCategoryFilter(CategorySource categorySource,
                                        GameRepository gameRepository,
                                        ResourceProvider resourceProvider) {
        return track(new CategoryFilterImpl(categorySource, gameRepository, resourceProvider));
    }

    FreeSpinController createFreeSpinController(AppStorage appStorage,
                                                CategoryRepository categoryRepo,
                                                GameRepository gameRepository) {
        return track(new FreeSpinControllerImpl(appStorage, categoryRepo, gameRepository));
    }

    PlayerAccount createPlayerAccount(SessionManager sessionManager, BaseDataManager accountService) {
        return track(new PlayerAccountImpl(sessionManager, accountService));
    }

    SessionNotifier createSessionNotifier(SessionManager sessionManager, ResourceProvider resourceProvider) {
        return track(new SessionNotifierImpl(sessionManager, resourceProvider));
    }

    ConnectionSettings createConnectionSettings(ConfigService configService) {
        return track(new ConnectionSettingsImpl(application, configService));
    }

    AppStorage createAppStorage() {
        return new AppStorageImpl(application);
    }

    ContentUpdater createContentUpdater(ConfigService configService,
                                        ConnectionSettings connectionSettings,
                                        CdnPages sessionService,
                                        ServiceFactory configLoader,
                                        AppLifecycle appLifecycle) {
        return track(new ContentUpdaterImpl(application, configService, connectionSettings, sessionService, configLoader, appLifecycle));
    }

    LobbyLoader createLobbyLoader(BaseDataManager accountService,
                                  CdnPages sessionService,
                                  MenuManager menuManager,
                                  LobbyDataSource lobbyDataSource,
                                  ServiceFactory configLoader,
                                  AppSettings appSettings,
                                  LobbyLoginComponents lobbyLoginComponents) {
        return track(new LobbyLoaderImpl(application, accountService, sessionService, menuManager, lobbyDataSource, configLoader, appSettings, lobbyLoginComponents));
    }

    LobbyDataSource createLobbyDataSource(BaseDataManager accountService) {
        return track(new LobbyDataSourceImpl(accountService));
    }

    // API 21 and above get the full implementation, older devices the legacy one
    BackgroundTasks createBackgroundTasks(CdnPages sessionService,
                                          AppStorage appStorage,
                                          ServiceFactory configLoader,
                                          GameRepository gameRepository) {
        // API level 21 is Lollipop. The legacy variant takes no dependencies.
        return Build.VERSION.SDK_INT >= 21
                ? track(new LollipopBackgroundTasks(application, sessionService, gameRepository, appStorage, configLoader))
                : track(new LegacyBackgroundTasks());
    }

    AppSettings createAppSettings() {
        return new AppSettingsImpl(application);
    }

    AppMonitor createAppMonitor(CdnPages sessionService,
                                ServiceFactory configLoader,
                                ConnectionState connectionState,
                                DeviceInfo preferences) {
        return track(new AppMonitorImpl(application, sessionService, configLoader, connectionState, preferences));
    }

    ConnectionState createConnectionState() {
        return new ConnectivityReceiver(application);
    }

    GameRepository createGameRepository(SessionManager sessionManager,
                                        BaseDataManager accountService,
                                        CdnPages sessionService,
                                        MenuManager menuManager,
                                        ServiceFactory configLoader,
                                        AppState appState) {
        return track(new GameRepositoryImpl(sessionManager, accountService, sessionService, menuManager, configLoader, appState));
    }

    CategoryRepository createCategoryRepository(MenuManager menuManager,
                                                CdnPages sessionService,
                                                GameRepository gameRepository) {
        return track(new CategoryRepositoryImpl(menuManager, sessionService, gameRepository));
    }

    AppState createAppState() {
        return new AppStateImpl(application);
    }

    AppLifecycle createAppLifecycle() {
        return new AppLifecycleImpl(application);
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
