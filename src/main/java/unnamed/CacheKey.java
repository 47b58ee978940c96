package unnamed;

/**
 * Preference keys: the game cache's size limits.
 */
public enum CacheKey {
    MAX_FOLDER_SIZE,
    MAX_FOLDER_PERCENTAGE_SIZE
}
