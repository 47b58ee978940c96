package unnamed;

/**
 * Preference keys: what the boot remembers between starts.
 */
public enum BootKey {
    FIRST_BOOT
}
