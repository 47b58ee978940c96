package unnamed;

/**
 * Preference keys: the player's download settings as analytics reads them.
 */
public enum AppSetting {
    ALLOW_CELLULAR_UPDATES
}
