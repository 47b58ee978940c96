package unnamed;

/**
 * Preference keys: which analytics kits are switched on.
 */
public enum FeatureFlag {
    CRASHLYTICS_ENABLED,
    EVENTS_ENABLED
}
