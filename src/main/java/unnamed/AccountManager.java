package unnamed;

/**
 * The player's account as the coupon and password screens use it: login state events and a
 * password reset.
 */
public interface AccountManager extends AccountService {

    default void addAccountListener(AccountListener listener) {
        addListener(listener);
    }

    default void removeAccountListener(AccountListener listener) {
        removeListener(listener);
    }

    void requestPasswordReset(String username, String email, ResponseCallback<FavoriteResponse> callback);
}
