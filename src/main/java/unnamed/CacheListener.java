package unnamed;

/**
 * Hears when a file has been added to the prefetch cache, or (a null URI) when the cache has
 * been trimmed.
 */
public interface CacheListener {

    void onResourceCached(String uri);
}
