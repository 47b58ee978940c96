package unnamed;

/**
 * Preference keys: the app update that is downloaded or pending.
 */
public enum UpdatePref {
    APK_URL,
    UPGRADE_ID,
    LAST_VERSION
}
