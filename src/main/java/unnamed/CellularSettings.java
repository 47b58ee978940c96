/*
 * Persists the user's choices on cellular updates and downloads in the settings preferences and
 * reports a fixed app version string; both flags read false until set, and the manager is ready
 * from construction because it loads nothing.
 */
package unnamed;

public class CellularSettings extends BaseManager implements AppConfig {

    private final PrefStore<SettingsPref> preferences;

    public CellularSettings(ServiceFactory dataFactory) {
        preferences = dataFactory.getSettingsPrefs();
        setReady(true);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setAllowCellularUpdates(boolean updates) {
        preferences.putBoolean(SettingsPref.ALLOW_CELLULAR_UPDATES, updates);
    }

    @Override
    public void setAllowCellularDownloads(boolean downloads) {
        preferences.putBoolean(SettingsPref.ALLOW_CELLULAR_DOWNLOADS, downloads);
    }

    @Override
    public boolean allowsCellularUpdates() {
        return preferences.getBoolean(SettingsPref.ALLOW_CELLULAR_UPDATES, false);
    }

    @Override
    public boolean allowsCellularDownloads() {
        return preferences.getBoolean(SettingsPref.ALLOW_CELLULAR_DOWNLOADS, false);
    }

    @Override
    public String getVersion() {
        return "18.07.0.558";
    }
}
