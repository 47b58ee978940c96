package unnamed;

/**
 * Preference keys: what is kept of the player between sessions.
 */
public enum UserKey {
    USERNAME
}
