/*
 * CacheManager that does nothing: listeners, loads, removals and limit resets are ignored,
 * isCached always answers false and getCachedResource always returns null, so callers behave as if
 * nothing is cached.
 */
package unnamed;

public class NullCacheManager extends BaseManager implements CacheManager {

    @Override
    public void resetCacheLimits() {

    }

    @Override
    public void addListener(CacheListener listener) {

    }

    @Override
    public void removeListener(CacheListener listener) {

    }

    @Override
    public boolean isCached(String uri) {
        return false;
    }

    @Override
    public void load() {

    }

    @Override
    public CachedResource getCachedResource(String uri) {
        return null;
    }

    @Override
    public void removeFromCache(String uri) {

    }

}
