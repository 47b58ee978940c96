/*
 * Drives the login and forgot-password screens under Robolectric and checks the SessionManager
 * state, the calls the test server records and its JSON state. Each test boots the app and keeps
 * the session manager. Login is opened from a plain activity, and the screen is built from the
 * intent that start queues. Waits go through StandInApp.waitFor, which is named after what it
 * waits for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.user.forgotpassword.ForgotPasswordActivity;
import com.zaltanor.androidnative.mvp.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in, log out, session expiry and the password reset, from the login screen against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * The manager is fetched after the boot, so it is the instance the screens use.
     */
    private SessionManager session;

    @Before
    public void setUp() {
        StandInApp.boot();
        session = ServiceLocator.getSessionManager();
    }

    private LoginActivity openLogin() {
        // A plain activity acts as the caller, so start() has a context and queues its intent
        // there.
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.start(lobby, LoginForm.LoginMethod.LOBBY);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        StandInApp.waitFor("the login rules", () -> login.findViewById(R.id.button_login).isEnabled());
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns as soon as the button is clicked; each caller waits for the result it expects.
     */
    private LoginActivity logIn(String username, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.edit_username, username);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void aGoodPairLogsInAndClosesTheScreen() {
        final LoginActivity login = logIn("alice", "alice123");
        StandInApp.waitFor("the login", () -> session.isLoggedIn());
        // The balance of 1500.50 is compared with a tolerance of 0.001 because it is a double.
        assertEquals(1500.50, session.getUserData().getBalances().getBalance(), 0.001);
        assertTrue(login.isFinishing());
        // The cashier's deposit data loads after login, so it is waited for on its own.
        StandInApp.waitFor("the cashier data", () -> session.getDepositData() != null);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        final LoginActivity login = logIn("alice", "wrong-password");
        final TextView error = login.findViewById(R.id.text_login_error);
        StandInApp.waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString(), error.getText().toString().contains("Invalid username or password"));
        assertFalse(session.isLoggedIn());
        assertFalse(login.isFinishing());
        // A failed login leaves the saved username as the empty string.
        assertEquals("", session.getSavedUsername());
    }

    @Test
    public void emptyOrShortFieldsShowTheirErrorsAndSendNothing() {
        LoginActivity login = logIn("", "abc");
        // The empty username and the three-character password each show their own error together.
        assertEquals(login.getString(R.string.validation_empty), ((EditText) login.findViewById(R.id.edit_username)).getError().toString());
        assertEquals(login.getString(R.string.validation_min_length), ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        // The server's call log proves that validation stopped the request before it was sent.
        assertFalse(HostApplication.server.getCalls().contains("login"));
    }

    @Test
    public void theSavedUsernameIsOfferedNextTime() {
        logIn("alice", "alice123");
        StandInApp.waitFor("the login", () -> session.isLoggedIn());
        LoginActivity again = openLogin();
        // The username of the last successful login is filled in on the next login screen.
        assertEquals("alice", ((EditText) again.findViewById(R.id.edit_username)).getText().toString());
    }

    @Test
    public void logoutReturnsToLoggedOut() {
        logIn("alice", "alice123");
        StandInApp.waitFor("the login", () -> session.isLoggedIn());
        session.logout();
        // logout() moves to LOGGING_OUT at once; NOT_LOGGED_IN comes only after the server's
        // logout call returns.
        assertEquals(SessionManager.SessionEvent.LOGGING_OUT, session.getState());
        StandInApp.waitFor("the logout", () -> session.getState() == SessionManager.SessionEvent.NOT_LOGGED_IN);
        assertTrue(HostApplication.server.getCalls().contains("logout"));
        assertNull(session.getUserData());
    }

    @Test
    public void logoutForgetsThePayoutData() {
        logIn("alice", "alice123");
        StandInApp.waitFor("the payout data", () -> session.getWithdrawData() != null);
        session.logout();
        // The payout data is cleared by the time logout() returns, with no wait.
        assertNull(session.getWithdrawData());
    }

    @Test
    public void aWaitingCallbackIsToldOnceLoggedIn() {
        // The slot stays null until a callback runs. onSuccess records isLoggedIn at that moment,
        // so the test proves the session was already logged in when the callback was told.
        final Boolean[] loggedIn = new Boolean[1];
        session.logIn("alice", "alice123", new ResponseCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) { loggedIn[0] = session.isLoggedIn(); }
            @Override public void onError(ErrorInfo errorInfo) { loggedIn[0] = false; }
        });
        StandInApp.waitFor("the login", () -> loggedIn[0] != null);
        assertTrue(loggedIn[0]);
    }

    @Test
    public void aSessionTheServerForgotExpiresOnTheForegroundCheck() {
        logIn("alice", "alice123");
        StandInApp.waitFor("the login", () -> session.isLoggedIn());
        // Removing the player from each server connection makes the server forget the session
        // while the app still thinks it is logged in.
        for (standin.CasinoServer.Connection c : connections()) {
            c.player = null;
        }
        ((AppLifecycle.ForegroundListener) session).onForeground();
        StandInApp.waitFor("the expiry", () -> session.getState() == SessionManager.SessionEvent.SESSION_EXPIRED);
        // Dismissing the lobby's expired dialog leads on to login from a logged-out session.
        session.recoverFromError(SessionManager.SessionEvent.SESSION_EXPIRED);
        // Recovering from an expired session sets NOT_LOGGED_IN before the call returns.
        assertEquals(SessionManager.SessionEvent.NOT_LOGGED_IN, session.getState());
    }

    @Test
    public void aLostConnectionExpiresTheSession() {
        logIn("alice", "alice123");
        StandInApp.waitFor("the login", () -> session.isLoggedIn());
        // With no connections at all, the foreground check also ends in an expired session.
        HostApplication.server.getConnections().clear();
        ((AppLifecycle.ForegroundListener) session).onForeground();
        StandInApp.waitFor("the expiry", () -> session.getState() == SessionManager.SessionEvent.SESSION_EXPIRED);
    }

    @Test
    public void forgotPasswordSendsTheResetForAKnownPair() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.text_forgot_password).performClick();
        final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.edit_username, "alice");
        type(forgot, R.id.edit_email, "alice@standin.invalid");
        forgot.findViewById(R.id.button_send).performClick();
        final TextView message = forgot.findViewById(R.id.text_forgot_message);
        StandInApp.waitFor("the reset", () -> message.getText().toString().equals(forgot.getString(R.string.msg_reset_sent)));
        JsonObject alice = HostApplication.server.getState().getAsJsonArray("Players").get(0).getAsJsonObject();
        // The server counts the resets it sent; one request gives 1.
        assertEquals(1, alice.get("PasswordResets").getAsInt());
    }

    @Test
    public void forgotPasswordShowsFieldErrors() {
        // Built with no intent, because the field checks do not depend on how the screen was
        // opened.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText username = forgot.findViewById(R.id.edit_username);
        EditText email = forgot.findViewById(R.id.edit_email);
        forgot.findViewById(R.id.button_send).performClick();
        assertEquals(forgot.getString(R.string.validation_empty), username.getError().toString());
        type(forgot, R.id.edit_username, "alice");
        type(forgot, R.id.edit_email, "not-an-address");
        forgot.findViewById(R.id.button_send).performClick();
        // A valid username clears its earlier error, while the malformed address gets its own
        // error.
        assertNull(username.getError());
        assertEquals(forgot.getString(R.string.validation_email), email.getError().toString());
        // Neither failed send reached the server.
        assertFalse(HostApplication.server.getCalls().contains("requestPassword"));
    }

    /**
     * All the server's current connections; the expiry test clears the player from each one.
     */
    private static Iterable<standin.CasinoServer.Connection> connections() {
        return HostApplication.server.getConnections().values();
    }
}
