/*
 * Builds the app's services from one Application, with one factory method per service. The caller
 * wires them by passing each method the instances it needs, so shared pieces such as
 * BaseDataManager, ServiceFactory, CdnPages, SessionManager and GameLibrary must be created before
 * the factories that take them. Most built objects pass through track, which calls init() before
 * returning them. The Application-only wrappers (resources, device info, storage, connectivity,
 * app state, lifecycle, location) and the promotion dispatcher skip that step and come back
 * uninitialised. Nothing is cached here, so each call returns a new, separate instance.
 */
package unnamed;

import android.app.Application;
import android.os.Build;

public class AppModule {

    /**
     * The one Application handed to every constructor that needs an Android context; it is set
     * once in the constructor and read by the factories below.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    ResourceProvider createResourceProvider() {
        return new ResourceProvider(application);
    }

    PromotionEventNotifier createPromotionEventNotifier() {
        // Not passed through track, so no init() call happens here.
        return new PromotionEventDispatcher();
    }

    LobbyLoginComponents createLobbyLoginComponents(BaseDataManager dataManager) {
        // The presenter is returned through its LobbyLoginComponents type and is later one of the
        // inputs to createBootManager.
        return track(new LobbyFormsPresenter(dataManager));
    }

    CouponCategoryProvider createCouponCategoryProvider(CategoryRepository categoryRepo,
                                                        CategoryFilter categoryFilter,
                                                        CouponSource couponSource,
                                                        CategorySource categorySource,
                                                        SearchHistory searchHistory) {
        // Needs a CategoryRepository, CategoryFilter and SearchHistory, and each of those needs a
        // GameLibrary, so createGameRepository and its own inputs have to run first.
        return track(new CouponCategoryManager(categoryRepo, categoryFilter, couponSource, categorySource, searchHistory));
    }

    OffersSource createOffersSource(BaseDataManager dataManager,
                                    ServiceFactory serviceFactory,
                                    SessionManager sessionManager) {
        return track(new PromotionsManager(dataManager, serviceFactory, sessionManager));
    }

    CouponSource createCouponSource(BaseDataManager dataManager, SessionManager sessionManager) {
        return track(new CouponFetcher(dataManager, sessionManager));
    }

    DeviceInfoProvider createDeviceInfo() {
        return new AndroidDeviceInfo(application);
    }

    ServiceFactory createServiceFactory() {
        return new DefaultServiceFactory(application);
    }

    AppConfig createAppConfig(ServiceFactory serviceFactory) {
        // The CellularSettings returned here as AppConfig is what createDownloadService and
        // createUpdateManager take.
        return track(new CellularSettings(serviceFactory));
    }

    /**
     * The ApiClient built here is the BaseDataManager that most other factories take as
     * dataManager.
     */
    BaseDataManager createDataManager() {
        return track(new ApiClient());
    }

    MenuManager createMenuManager(BaseDataManager dataManager) {
        return track(new MenuController(dataManager));
    }

    CdnPages createCdnPages(BaseDataManager dataManager, AppState appState) {
        return track(new CdnPagesLoader(dataManager, appState));
    }

    /**
     * Needs CdnPages, which in turn needs an AppState, and an AppLifecycle, so createAppState,
     * createCdnPages and createAppLifecycle come before this.
     */
    SessionManager createSessionManager(BaseDataManager dataManager,
                                        AppLifecycle appLifecycle,
                                        ServiceFactory serviceFactory,
                                        CdnPages cdnPages,
                                        DeviceInfoProvider deviceInfo) {
        return track(new UserSessionManager(dataManager, appLifecycle, serviceFactory, cdnPages, deviceInfo));
    }

    BalanceSource createPlayerMessages(SessionManager session, BaseDataManager dataManager) {
        // The PlayerMessagesPresenter is handed out through the BalanceSource type.
        return track(new PlayerMessagesPresenter(session, dataManager));
    }

    JackpotProvider createJackpotProvider(SessionManager sessionManager, BaseDataManager dataManager, CdnPages cdnPages) {
        // Unlike most presenters built here, this one also receives the Application.
        return track(new JackpotPresenter(application, sessionManager, dataManager, cdnPages));
    }

    RegistrationFields createRegistrationFields(BaseDataManager dataManager) {
        return track(new AccountFieldsPresenter(dataManager));
    }

    CategorySource createCategorySource(ServiceFactory serviceFactory) {
        return track(new CategoryLoader(serviceFactory));
    }

    CategoryFilter createCategoryFilter(CategorySource categorySource,
                                        GameLibrary gameRepository,
                                        ResourceProvider resourceProvider) {
        // The filter reads categories from the CategorySource and games from the GameLibrary; the
        // ResourceProvider comes from createResourceProvider.
        return track(new CategoryFilterManager(categorySource, gameRepository, resourceProvider));
    }

    SearchHistory createSearchHistory(CacheFactory appStorage,
                                      CategoryRepository categoryRepo,
                                      GameLibrary gameRepository) {
        // The recent-searches store keeps its data through the CacheFactory made by
        // createAppStorage.
        return track(new RecentSearches(appStorage, categoryRepo, gameRepository));
    }

    BalanceManager createBalanceManager(SessionManager sessionManager, BaseDataManager dataManager) {
        return track(new BalancesManager(sessionManager, dataManager));
    }

    PageUrlResolver createPageUrlResolver(SessionManager sessionManager, ResourceProvider resourceProvider) {
        return track(new PageUrlBuilder(sessionManager, resourceProvider));
    }

    DownloadService createDownloadService(AppConfig appConfig) {
        return track(new FileDownloader(application, appConfig));
    }

    CacheFactory createAppStorage() {
        return new AppStorageImpl(application);
    }

    UpdateManager createUpdateManager(AppConfig appConfig,
                                      DownloadService downloadService,
                                      CdnPages cdnPages,
                                      ServiceFactory serviceFactory,
                                      AppLifecycle appLifecycle) {
        // Takes both the AppConfig and the DownloadService built from that same AppConfig, plus
        // CdnPages and AppLifecycle.
        return track(new AppUpdater(application, appConfig, downloadService, cdnPages, serviceFactory, appLifecycle));
    }

    BootManager createBootManager(BaseDataManager dataManager,
                                  CdnPages cdnPages,
                                  MenuManager menuManager,
                                  SkinList skinList,
                                  ServiceFactory serviceFactory,
                                  SessionLoader sessionLoader,
                                  LobbyLoginComponents lobbyLoginComponents) {
        // Needs the most inputs of any factory here: SkinList, SessionLoader and
        // LobbyLoginComponents on top of the data, CDN and menu services, so it is among the last
        // to be built.
        return track(new StartupController(application, dataManager, cdnPages, menuManager, skinList, serviceFactory, sessionLoader, lobbyLoginComponents));
    }

    SkinList createSkinList(BaseDataManager dataManager) {
        return track(new SkinListPresenter(dataManager));
    }

    // API 21 and above get the full implementation, older devices the legacy one
    CacheManager createCacheManager(CdnPages cdnPages,
                                    CacheFactory appStorage,
                                    ServiceFactory serviceFactory,
                                    GameLibrary gameRepository) {
        // Both branches pass through track, so init() runs on whichever implementation is chosen;
        // only the prefetching one uses the passed dependencies.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? track(new PrefetchCacheManager(application, cdnPages, gameRepository, appStorage, serviceFactory))
                : track(new NullCacheManager());
    }

    SessionLoader createSessionLoader() {
        // The LocationTracker returned as SessionLoader is not tracked; it is one of the inputs to
        // createBootManager.
        return new LocationTracker(application);
    }

    AnalyticsTracker createAnalyticsTracker(CdnPages cdnPages,
                                            ServiceFactory serviceFactory,
                                            ConnectionState connectionState,
                                            DeviceInfoProvider deviceInfo) {
        return track(new AnswersAnalytics(application, cdnPages, serviceFactory, connectionState, deviceInfo));
    }

    ConnectionState createConnectionState() {
        return new ConnectivityReceiver(application);
    }

    GameLibrary createGameRepository(SessionManager sessionManager,
                                     BaseDataManager dataManager,
                                     CdnPages cdnPages,
                                     MenuManager menuManager,
                                     ServiceFactory serviceFactory,
                                     AppState appState) {
        // GameLibrary sits in the middle of the graph: it needs SessionManager, MenuManager and
        // AppState, and it feeds the category filter, search history, category repository and
        // cache manager.
        return track(new GameListPresenter(sessionManager, dataManager, cdnPages, menuManager, serviceFactory, appState));
    }

    CategoryRepository createCategoryRepository(MenuManager menuManager,
                                                CdnPages cdnPages,
                                                GameLibrary gameRepository) {
        // The repository reads menu data and games, so both MenuManager and GameLibrary must
        // already exist.
        return track(new MenuCategoryRepository(menuManager, cdnPages, gameRepository));
    }

    AppState createAppState() {
        return new AppStateImpl(application);
    }

    AppLifecycle createAppLifecycle() {
        return new AppLifecycleTracker(application);
    }

    /**
     * Calls init() once on each newly built model and returns that same object. T is inferred as
     * the concrete class, and it must be an Observable for the call to compile.
     */
    private <T extends Observable> T track(T model) {
        model.init();
        return model;
    }
}
