package unnamed;

/**
 * The logged-in player's messages, as the menu badges count them.
 */
public interface BalanceSource extends Observable {

    int getUnreadCount();
}
