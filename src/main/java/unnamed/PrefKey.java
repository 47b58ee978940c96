package unnamed;

/**
 * Preference keys: the chosen skin and its language, and the lobby's game filter.
 */
public enum PrefKey {
    SKIN_ID,
    LANGUAGE,
    FILTER_SETTINGS
}
