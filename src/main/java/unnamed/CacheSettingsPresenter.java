package unnamed;

import java.io.File;

/**
 * Presenter for the cache settings screen.
 */
public class CacheSettingsPresenter extends BootPresenter implements CacheSettingsContract.Presenter {
    /**
     * Note the CacheManager is held under the name analytics; optimizeCache calls it.
     */
    private final CacheManager analytics;
    private File cacheDirectory;

    /**
     * Constructor for the CacheSettingsPresenter
     */
    public CacheSettingsPresenter() {
        analytics = ServiceLocator.getCacheManager();
    }

    @Override
    protected void onAttach(BaseView view) {
        CacheSettingsContract.View cv = (CacheSettingsContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        CacheSettingsContract.View cv = (CacheSettingsContract.View) view;
        unbindView(cv);
    }

    /**
     * The size is shown only once a directory is known. If it comes later, setCacheDirectory shows
     * it then.
     */
    protected void bindView(CacheSettingsContract.View view) {
        if (cacheDirectory != null) {
            showCacheSize(view);
        }
    }

    protected void unbindView(CacheSettingsContract.View view) {

    }

    @Override
    protected String getScreenName() {
        return Analytics.Section.CACHE_SETTINGS.name();
    }

    @Override
    public void setCacheDirectory(File dir) {
        cacheDirectory = dir;
        // The directory may arrive before a view is attached. In that case bindView shows the size
        // on attach.
        CacheSettingsContract.View view = (CacheSettingsContract.View) getView();
        if (view != null) {
            showCacheSize(view);
        }
    }

    @Override
    public void optimizeCache() {
        // The event is sent even with no view attached, but the cache is optimized only while a
        // view is present.
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = AnalyticsEvent.Category.OPTIMIZE_CACHE.name();
        event.action = AnalyticsEvent.Action.CACHE_OPTIMIZED.name();
        event.send();

        CacheSettingsContract.View view = (CacheSettingsContract.View) getView();
        if (view != null) {
            analytics.optimize();
            view.showOptimized();
        }
    }

    private void showCacheSize(CacheSettingsContract.View view) {
        view.setCacheSize(FileUtils.getDirectorySize(cacheDirectory));
    }
}
