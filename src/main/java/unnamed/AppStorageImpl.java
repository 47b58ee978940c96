package unnamed;

import android.app.Application;

/**
 * The app's on-device stores, kept in its external files folder and its databases.
 */
public class AppStorageImpl implements CacheFactory {

    private final ResourceCache resourceCache;
    private final SearchDataStore searchDataStore;

    public AppStorageImpl(Application application) {
        resourceCache = new ResourceCache(application);
        searchDataStore = new SearchDataStore(application);
    }

    @Override
    public ResourceCache getResourceCache() {
        return resourceCache;
    }

    @Override
    public SearchDataStore getSearchDataStore() {
        return searchDataStore;
    }
}
