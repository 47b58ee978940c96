/*
 * Runs the app as launched through Device, which keeps the activities on screen and waits on named
 * conditions. The tests check that a single LobbyActivity instance is reused: once across login,
 * the promotional messages, the menu and logout, and once across a boot whose configuration reply
 * arrives twice. lobbies counts the lobby instances among the device's screens after each flow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;
import com.zaltanor.androidnative.mvp.menu.menuscreen.MenuScreenActivity;
import com.zaltanor.androidnative.mvp.user.login.LoginActivity;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lobby as the device runs it from the launcher: the one lobby, paused and stopped under the
 * screens it opens and restarted when they close.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTaskTest {

    /**
     * Counts every screen that is a LobbyActivity, whatever its state.
     */
    private static long lobbies(Device device) {
        return device.screens().stream().filter(LobbyActivity.class::isInstance).count();
    }

    @Test
    public void logInFromTheLobbyShowsTheUserLobbyWithItsBarAndLogOutBringsBackTheGuestLobby() {
        Device device = Device.launch();
        LobbyActivity guest = device.waitFor(LobbyActivity.class);
        // The log-in button is shown only in the guest lobby, so it marks that lobby as ready.
        device.waitFor("the guest lobby", () -> Device.shown(guest, R.id.button_log_in));
        guest.findViewById(R.id.button_log_in).performClick();

        LoginActivity login = device.waitFor(LoginActivity.class);
        // The button is enabled only after the login rules load, so typing waits for it.
        device.waitFor("the login rules", () -> login.findViewById(R.id.button_login).isEnabled());
        ((EditText) login.findViewById(R.id.edit_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_password)).setText("alice123");
        login.findViewById(R.id.button_login).performClick();

        // Each login opens the player's promotional messages over the lobby.
        device.waitFor(PromoMessageActivity.class).onBackPressed();
        LobbyActivity user = device.waitFor(LobbyActivity.class);
        // The lobby shown after login must be the same instance as the guest lobby, not a new one.
        assertEquals(guest, user);
        TextView balance = user.findViewById(R.id.toolbar_title);
        device.waitFor("the balance", () -> balance.getText().toString().equals(LocaleFormatter.formatNumber(1500.5)));
        // The bottom bar of the user lobby shows both the menu tab and the cashier tab.
        device.waitFor("the bar", () -> Device.shown(user, R.id.menu_tab_menu) && Device.shown(user, R.id.menu_tab_cashier));
        user.findViewById(R.id.menu_tab_menu).performClick();

        MenuScreenActivity menu = device.waitFor(MenuScreenActivity.class);
        ListView list = menu.findViewById(R.id.menu_screen_listview);
        // More than eight rows are needed because the row at position 8 is clicked next; the test
        // then waits for that click to end the session.
        device.waitFor("the menu", () -> list.getAdapter() != null && list.getAdapter().getCount() > 8);
        list.performItemClick(null, 8, 8);
        device.waitFor("the log out", () -> !ServiceLocator.getSessionManager().isLoggedIn());
        menu.findViewById(R.id.menu_tab_home).performClick();

        // After logout the same lobby is back on top as a guest, with the menu tab shown and the
        // cashier tab hidden.
        device.waitFor("the guest lobby again", () -> device.top() == guest && Device.shown(guest, R.id.button_log_in)
                && Device.shown(guest, R.id.menu_tab_menu) && !Device.shown(guest, R.id.menu_tab_cashier));
        // Exactly one lobby instance exists after the whole flow.
        assertEquals(1, lobbies(device));
    }

    @Test
    public void aBootStartsTheLobbyOnce() {
        Device device = Device.launch();
        LobbyActivity lobby = device.waitFor(LobbyActivity.class);
        // A later CDN configuration reply, as the jackpots' reload gives, completes the boot again.
        ServiceLocator.getCdnPages().load();
        // Waiting for the games lets the second configuration reply be handled before the
        // instances are counted.
        device.waitFor("the lobby's games", () -> {
            RecyclerView games = lobby.findViewById(R.id.games_list);
            return games != null && games.getAdapter().getItemCount() > 0;
        });
        assertEquals(1, lobbies(device));
    }
}
