/*
 * Each getter opens a private SharedPreferences file by name and wraps it in a new PrefStore typed
 * by its key enum. Nothing is cached here, so every call builds a new wrapper around the named
 * file.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Preference stores in the app's SharedPreferences files. The download settings are one file,
 * whichever key enum reads them.
 */
public class DefaultServiceFactory implements ServiceFactory {

    private final Application application;

    public DefaultServiceFactory(Application application) {
        this.application = application;
    }

    /**
     * Only the caller's return type picks K; the file name alone decides which data is read, so
     * two key enums opened on one name read and write the same entries.
     */
    private <K extends Enum<K>> PrefStore<K> store(String name) {
        // MODE_PRIVATE limits the file to this app.
        return new PrefStore<>(application.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public PrefStore<PrefKey> getSettings() {
        return store("settings");
    }

    @Override
    public PrefStore<UserKey> getUserSettings() {
        return store("user");
    }

    @Override
    public PrefStore<BootKey> getBootSettings() {
        return store("boot");
    }

    @Override
    public PrefStore<SettingsPref> getSettingsPrefs() {
        return store("app_settings");
    }

    @Override
    public PrefStore<AppSetting> getAppSettings() {
        return store("app_settings");
    }

    @Override
    public PrefStore<UpdatePref> getUpdatePrefs() {
        return store("update");
    }

    @Override
    public PrefStore<CacheKey> getCacheSettings() {
        return store("cache");
    }

    @Override
    public PrefStore<FeatureFlag> getFeatureFlags() {
        return store("features");
    }
}
