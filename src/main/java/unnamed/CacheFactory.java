package unnamed;

/**
 * The app's on-device stores: the game cache and the search history.
 */
public interface CacheFactory {

    ResourceCache getResourceCache();

    SearchDataStore getSearchDataStore();
}
