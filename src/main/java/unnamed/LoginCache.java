package unnamed;

import android.webkit.CookieManager;

/**
 * Keeps the web pages' cookies to one session: those that the cashier and other player pages
 * leave are dropped when the player is logged out.
 */
public class LoginCache {

    public void onLoggedIn() {
    }

    public void onLoggedOut() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
