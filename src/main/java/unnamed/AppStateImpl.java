package unnamed;

import android.app.Application;

/**
 * The configurator's server settings; games load from the server's own address, and the app has
 * to boot until its boot manager has loaded.
 */
public class AppStateImpl extends ConfigProvider implements AppState {

    public AppStateImpl(Application application) {
        super(application);
    }

    @Override
    public String getBaseUrl() {
        return getServerUrl();
    }

    @Override
    public boolean isBootRequired() {
        return !ServiceLocator.getBootManager().isLoaded();
    }
}
