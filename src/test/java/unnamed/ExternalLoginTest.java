/*
 * Tests the external login page. setUp points the LoginForm and SignUpForm lobby components at the
 * server's /external/login page with a "|"-separated Value, reloads them, opens
 * ExternalAuthActivity through startLogin and finds its WebView. Each test then hands URLs to the
 * WebView's client as the page's navigation would, and checks whether the client takes each URL
 * over, whether the session logs in and whether the page finishes. The password step runs as a
 * direct HTTP request whose 302 Location is the redirect the WebView would be sent to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponent;
import com.zaltanor.androidnative.mvp.external.ExternalAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The casino's external login page: its redirect with username and token logs in and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginTest {

    private ExternalAuthActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        JsonObject components = HostApplication.server.getState().getAsJsonObject("LobbyComponents");
        // Both forms get the same settings. The Value names the done URL, the username and token
        // parameter names and the close URL; the tests below use "user" and "token" on the done
        // URL.
        for (String form : new String[]{"LoginForm", "SignUpForm"}) {
            JsonObject component = components.getAsJsonObject(form);
            component.addProperty("Hidden", false);
            component.addProperty("URL", HostApplication.server.getUrl() + "/external/login");
            component.addProperty("Value", "http://casino.test/done|user|token|http://casino.test/close");
        }
        StandInApp.boot();
        // The boot may have read the components before they were changed above.
        final LobbyLoginComponents lobbyForms = ServiceLocator.getLobbyLoginComponents();
        // load() is called again and awaited until the login form is present and not hidden, so
        // the page opens with the changed components.
        lobbyForms.load();
        StandInApp.waitFor("the page's component", () -> lobbyForms.getLoginForm() != null
                && !lobbyForms.getLoginForm().isHidden());
        LobbyComponent login = lobbyForms.getLoginForm();
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        ExternalAuthActivity.startLogin(lobby, login.getURL(), login.getValue(), "Log in", LoginForm.LoginMethod.LOBBY);
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        page = Robolectric.buildActivity(ExternalAuthActivity.class, intent).setup().get();
        // The WebView is found by walking the page's decor view, and the page must first load the
        // component's URL.
        webView = find(page.getWindow().getDecorView());
        assertEquals(login.getURL(), shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth-first over the view tree; it returns the first WebView found, or null if the tree has
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in on the stand-in's external page, as the player would in the WebView, and gives its redirect. */
    private static String logInOnThePage(String username, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HostApplication.server.getUrl()
                + "/external/submit?username=" + username + "&password=" + password).openConnection();
        // Redirects are not followed, so the 302 can be asserted and its Location header read as
        // the page's redirect.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /**
     * True means the app's client takes the URL over instead of letting the WebView load it.
     */
    private boolean navigate(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void theRedirectWithUsernameAndTokenLogsIn() throws IOException {
        String redirect = logInOnThePage("alice", "alice123");
        // The redirect carries the username and a token as the "user" and "token" parameters of
        // the done URL.
        assertTrue(redirect, redirect.startsWith("http://casino.test/done?user=alice&token="));
        assertTrue(navigate(redirect));
        final SessionManager session = ServiceLocator.getSessionManager();
        StandInApp.waitFor("the token login", session::isLoggedIn);
        assertEquals("alice", session.getUsername());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBadTokenKeepsThePageOpenForAnotherTry() throws IOException {
        assertTrue(navigate("http://casino.test/done?user=alice&token=wrong"));
        // A wrong token ends in the session's FAILURE state and leaves the page open; a token from
        // a real submit then still logs in.
        StandInApp.waitFor("the failure", () -> ServiceLocator.getSessionManager().getState() == SessionManager.SessionEvent.FAILURE);
        assertFalse(page.isFinishing());
        assertTrue(navigate(logInOnThePage("alice", "alice123")));
        StandInApp.waitFor("the token login", ServiceLocator.getSessionManager()::isLoggedIn);
    }

    @Test
    public void theCloseUrlClosesThePage() {
        // The close URL is taken over and finishes the page, while another URL on the same host is
        // left for the WebView to load.
        assertTrue(navigate("http://casino.test/close"));
        assertTrue(page.isFinishing());
        assertFalse(navigate("http://casino.test/other"));
    }
}
