package unnamed;

/**
 * Where the player's messages screen is opened from: the lobby on login, or the menu on leaving.
 */
public final class PromoMessageEntry {

    private PromoMessageEntry() {
    }

    public enum Source {
        ENTRY,
        EXIT
    }
}
