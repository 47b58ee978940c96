/*
 * Supplies the stored FilterSettings: refresh reads them from preferences as JSON, and reset and
 * save update the volatile field and the preferences together, then mark the source loaded so
 * listeners hear the change.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * Keeps the filter settings in the app's preferences, stored as JSON.
 */
public class CategoryLoader extends BaseManager implements CategorySource {
    private final PrefStore<PrefKey> preferences;
    private volatile FilterSettings filterSettings;

    public CategoryLoader(ServiceFactory serviceFactory) {
        this.preferences = serviceFactory.getPreferences();
    }

    @Override
    protected void refresh() {
        String json = preferences.getString(PrefKey.FILTER_SETTINGS, null);
        // No stored JSON, or JSON that Gson reads as null, yields default settings instead of
        // null.
        FilterSettings settings = json == null ? null : new Gson().fromJson(json, FilterSettings.class);
        filterSettings = settings == null ? new FilterSettings() : settings;
        setLoaded(true);
    }

    @Override
    public FilterSettings getFilterSettings() {
        ensureLoaded();
        return filterSettings;
    }

    @Override
    public void resetFilter() {
        filterSettings = new FilterSettings();
        // Removing the key means the next refresh also yields default settings.
        preferences.remove(PrefKey.FILTER_SETTINGS);
        setLoaded(true);
    }

    @Override
    public void saveFilter(FilterSettings settings) {
        filterSettings = settings;
        preferences.put(PrefKey.FILTER_SETTINGS, new Gson().toJson(settings));
        setLoaded(true);
    }
}
