package unnamed;

/**
 * Preference keys: the player's download settings.
 */
public enum SettingsPref {
    ALLOW_CELLULAR_UPDATES,
    ALLOW_CELLULAR_DOWNLOADS
}
