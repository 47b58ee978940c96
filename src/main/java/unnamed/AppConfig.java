package unnamed;

/**
 * The app's settings as the settings screen and the downloader name them: the automatic update
 * download is the cellular update setting. getComponent() wires ApiClient to the server.
 */
public interface AppConfig extends SettingsManager {

    static Component getComponent() {
        return new Component(ServiceLocator.getAppState());
    }

    default boolean isAutoDownloadEnabled() {
        return allowsCellularUpdates();
    }

    default void setAutoDownloadEnabled(boolean enabled) {
        setAllowCellularUpdates(enabled);
    }

    default boolean isCellularDownloadsEnabled() {
        return allowsCellularDownloads();
    }

    default void setCellularDownloadsEnabled(boolean enabled) {
        setAllowCellularDownloads(enabled);
    }

    default boolean isMobileDownloadAllowed() {
        return allowsCellularDownloads();
    }

    /**
     * Builds ApiClient's Gson and API service from ApiModule for the app's server.
     */
    final class Component {

        private final ApiModule module = new ApiModule();
        private final AppState appState;

        Component(AppState appState) {
            this.appState = appState;
        }

        public void inject(ApiClient client) {
            String url = module.getServerUrl(appState);
            client.gson = module.createGson();
            client.apiService = module.createApiService(module.createRetrofit(url, client.gson,
                    module.createHttpClient(url, module.createRequestInterceptor(), module.createResponseInterceptor())));
        }
    }
}
