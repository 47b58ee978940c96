/*
 * Shows the size of a cache directory on a settings view and keeps that figure current. Once a
 * directory is set, attaching a view or any cache notification recomputes the size from disk. The
 * presenter is registered as a cache listener only between attach and detach. Optimizing sends an
 * analytics event first, and resets the cache limits and confirms to the view only when a view is
 * attached.
 */
package unnamed;

import java.io.File;

/**
 * Presenter for the cache settings screen.
 */
public class CacheSettingsPresenter extends BootPresenter<CacheSettingsContract.View> implements CacheSettingsContract.Presenter, CacheListener {
    /**
     * The game cache; onOptimizeClicked resets its limits.
     */
    private final CacheManager cacheManager;
    /**
     * Null until setCacheDirectory is called. While null, no size is computed on attach or on
     * cache notifications.
     */
    private File cacheDirectory;

    /**
     * Constructor for the CacheSettingsPresenter
     */
    public CacheSettingsPresenter() {
        cacheManager = ServiceLocator.getCacheManager();
    }

    @Override
    protected void onAttach(CacheSettingsContract.View view) {
        bindView(view);
    }

    @Override
    protected void onDetach(CacheSettingsContract.View view) {
        unbindView(view);
    }

    protected void bindView(CacheSettingsContract.View view) {
        cacheManager.addListener(this);
        // The directory may arrive before or after the view attaches. This branch covers the case
        // where it came first, and setCacheDirectory covers the other.
        if (cacheDirectory != null) {
            showCacheSize(view);
        }
    }

    protected void unbindView(CacheSettingsContract.View view) {
        cacheManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.CACHE_SETTINGS.name();
    }

    @Override
    public void setCacheDirectory(File dir) {
        cacheDirectory = dir;
        CacheSettingsContract.View view = getView();
        if (view != null) {
            showCacheSize(view);
        }
    }

    @Override
    public void onOptimizeClicked() {
        // The event is built and sent before the view check. With no view attached it still goes
        // out, but the limits are not reset.
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = AnalyticsEvent.Category.OPTIMIZE_CACHE.name();
        event.action = AnalyticsEvent.Action.CACHE_OPTIMIZED.name();
        event.send();

        CacheSettingsContract.View view = getView();
        if (view != null) {
            cacheManager.resetCacheLimits();
            view.showOptimizeSuccess();
        }
    }

    /**
     * The service reports each file it caches and each trim (a null URI), so the size shown follows
     * the cache, an optimize included.
     */
    @Override
    public void onResourceCached(String uri) {
        CacheSettingsContract.View view = getView();
        if (view != null && cacheDirectory != null) {
            showCacheSize(view);
        }
    }

    @Override
    public void onHomeClicked() {
        CacheSettingsContract.View view = getView();
        if (view != null) {
            view.finish();
        }
    }

    /**
     * Each call recomputes the size from disk through FileUtils.getDirectorySize; no earlier
     * result is reused.
     */
    private void showCacheSize(CacheSettingsContract.View view) {
        view.showCacheSize(FileUtils.getDirectorySize(cacheDirectory));
    }
}
