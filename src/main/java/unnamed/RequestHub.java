package unnamed;

/**
 * The server hub that a method is addressed to.
 */
public enum RequestHub {
    LOBBY,
    PLAYER
}
