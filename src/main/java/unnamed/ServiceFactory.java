/*
 * Gives out preference stores, each typed by its own key enum. getPreferences and
 * getUserPreferences return the same stores as getSettings and getUserSettings.
 */
package unnamed;

/**
 * Hands out the app's preference stores.
 */
public interface ServiceFactory {

    PrefStore<PrefKey> getSettings();

    default PrefStore<PrefKey> getPreferences() {
        return getSettings();
    }

    PrefStore<UserKey> getUserSettings();

    default PrefStore<UserKey> getUserPreferences() {
        return getUserSettings();
    }

    PrefStore<BootKey> getBootSettings();

    PrefStore<SettingsPref> getSettingsPrefs();

    PrefStore<AppSetting> getAppSettings();

    PrefStore<UpdatePref> getUpdatePrefs();

    PrefStore<CacheKey> getCacheSettings();

    PrefStore<FeatureFlag> getFeatureFlags();
}
