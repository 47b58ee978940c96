/*
 * Decides once per process whether the app version differs from the one saved at the previous
 * launch, then saves the current version.
 */
package unnamed;

/**
 * Whether this run of the app is the first since its version changed.
 */
public final class LaunchInfo {

    private static Boolean firstLaunchAfterUpdate;

    private LaunchInfo() {
    }

    /**
     * The result is cached in the static field, so only the first call compares and writes. A
     * fresh install with no saved version counts as not updated.
     */
    public static synchronized boolean isFirstLaunchAfterUpdate() {
        if (firstLaunchAfterUpdate == null) {
            PrefStore<UpdatePref> preferences = ServiceLocator.getServiceFactory().getUpdatePrefs();
            String version = ServiceLocator.getAppConfig().getVersion();
            String lastVersion = preferences.getString(UpdatePref.LAST_VERSION, null);
            firstLaunchAfterUpdate = lastVersion != null && !lastVersion.equals(version);
            preferences.putString(UpdatePref.LAST_VERSION, version);
        }
        return firstLaunchAfterUpdate;
    }
}
