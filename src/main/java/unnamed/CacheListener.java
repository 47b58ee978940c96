package unnamed;

/**
 * Hears when a file has been added to the prefetch cache.
 */
public interface CacheListener {

    void onResourceCached(String uri);
}
