package unnamed;

/**
 * The cache of prefetched game files: lookups, removal and the size limits.
 */
public interface CacheManager {

    void addListener(CacheListener listener);

    void removeListener(CacheListener listener);

    boolean isCached(String uri);

    void load();

    CachedResource getCachedResource(String uri);

    void removeFromCache(String uri);

    void resetCacheLimits();
}
