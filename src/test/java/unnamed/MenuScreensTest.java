/*
 * Robolectric tests that open the app through its launcher intent and then drive the menu, about,
 * web page, settings, message and cashier screens, checking their views against the calls and
 * state that the shared CasinoServer records. Every test first runs boot, which starts the
 * launcher activity and waits until the app asks for the lobby. Robolectric records the activities
 * the app starts instead of running them, so nextScreen polls for the next started intent and
 * start(Intent) builds that activity from the intent's class name; navigation is followed one
 * screen at a time. Server replies arrive asynchronously, so any check that depends on them goes
 * through until.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.mvp.cashier.CashierActivity;
import com.zaltanor.androidnative.mvp.menu.about.AboutActivity;
import com.zaltanor.androidnative.mvp.menu.menuscreen.MenuScreenActivity;
import com.zaltanor.androidnative.mvp.menu.settings.SettingsActivity;
import com.zaltanor.androidnative.mvp.menu.settings.general.GeneralSettingsActivity;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;
import com.zaltanor.androidnative.mvp.webpage.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CasinoServer;

/**
 * The menu, its bottom bar, info pages, settings, messages and cashier, as a user reaches them
 * after the app's boot against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from HostApplication's static field, so every test in the class uses the same server
     * object; tests inspect its recorded calls, its JSON state and its connections.
     */
    private final CasinoServer server = HostApplication.server;

    /**
     * The launcher intent names the launcher activity in its component, and start builds that
     * class with the intent. The assertion then requires the first app screen started after boot
     * to be the lobby; nextScreen skips any started intent that has no component.
     */
    @Before
    public void boot() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        assertEquals("com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity", nextScreen().getComponent().getClassName());
    }

    /**
     * Class.forName returns Class<?>, so the cast to T depends on the caller expecting the class
     * named in the intent; a mismatch only shows up as a ClassCastException where the result is
     * assigned. setup() runs the activity through create, start, resume and visible before it is
     * returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the activity with a default intent that carries no extras, unlike start(Intent).
     */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Polls up to 500 times. Each pass idles the main looper before checking so that posted
     * callbacks have run, then sleeps 10 ms, which gives about 5 seconds of sleep before failing.
     * A condition that is already true on the first pass returns without sleeping.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app did nothing");
    }

    private Intent nextScreen() throws InterruptedException {
        // A one-element array lets the lambda store the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The boot's location permission request is the system's screen, not the app's.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Casts to UserSessionManager to reach its three-argument logIn, then waits until the session
     * manager reports a logged-in user.
     */
    private void logIn() throws InterruptedException {
        ((UserSessionManager) ServiceLocator.getSessionManager()).logIn("alice", "alice123", null);
        until(() -> ServiceLocator.getSessionManager().isLoggedIn());
    }

    private static WebView webView(Activity activity) {
        // Depends on the WebView being the first child of the first child of the content view; a
        // different layout makes the casts fail.
        return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The URL the web page screen last asked its WebView for. */
    private static String loadedUrl(WebPageActivity<?, ?> page) {
        // The field is private, so it is read by reflection with setAccessible. It is looked up on
        // WebPageActivity itself because getDeclaredField does not search superclasses, and
        // CashierActivity is also passed in here. Any reflective failure becomes an
        // AssertionError, which fails the test without making callers declare checked exceptions.
        try {
            java.lang.reflect.Field field = WebPageActivity.class.getDeclaredField("loadedUrl");
            field.setAccessible(true);
            return (String) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(ListView list, int position) {
        // Asks the adapter to build a fresh row, with null as the view to reuse, so the title can
        // be read without the ListView having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.menu_item_title)).getText().toString();
    }

    /**
     * Starts the about screen directly as a guest, which is why its cashier tab is gone. Tapping
     * the menu tab only records an intent, and the menu is then built from that intent.
     */
    @Test
    public void theMenuTabOpensTheMenuWhichListsAGuestsRowsWithLogInLast() throws Exception {
        AboutActivity about = start(AboutActivity.class);
        assertEquals(app.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.about_us_content)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.menu_tab_cashier).getVisibility());
        about.findViewById(R.id.menu_tab_menu).performClick();
        Intent menuIntent = nextScreen();
        assertEquals(MenuScreenActivity.class.getName(), menuIntent.getComponent().getClassName());

        MenuScreenActivity menu = start(menuIntent);
        ListView list = menu.findViewById(R.id.menu_screen_listview);
        // Seven rows for a guest with the user status row last at index 6, the same layout that
        // the factory test at the end of the class checks.
        assertEquals(7, list.getCount());
        assertEquals(app.getString(R.string.action_login), title(list, 6));
        assertTrue(menu.findViewById(R.id.menu_tab_menu).isSelected());
        assertFalse(menu.findViewById(R.id.menu_tab_home).isSelected());
    }

    @Test
    public void helpOpensTheCdnPageWithItsParametersInTheWebPage() throws Exception {
        // The help row is at position 2. performItemClick passes no view and gives position 2 and
        // id 2.
        MenuScreenActivity menu = start(MenuScreenActivity.class);
        ListView list = menu.findViewById(R.id.menu_screen_listview);
        assertEquals(app.getString(R.string.help_title), title(list, 2));
        list.performItemClick(null, 2, 2);
        Intent page = nextScreen();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("EXTRA_URL");
        // The app must build the help URL under the server's cdn pages path and add brand and lang
        // query parameters after the question mark.
        assertTrue(url, url.startsWith(server.getUrl() + "/signalrest/cdn/pages/help.html?"));
        assertTrue(url, url.contains("brand=") && url.contains("lang="));

        WebPageActivity<?, ?> web = start(page);
        // The web page must load the EXTRA_URL value into its WebView unchanged.
        assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsShowsThePageErrorWhoseRetryReloads() throws Exception {
        String url = server.getUrl() + "/signalrest/cdn/pages/missing.html";
        WebPageActivity<?, ?> web = start(new Intent(app, WebPageActivity.class).putExtra("EXTRA_URL", url));
        WebView view = webView(web);
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "Not found", url);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog's message must include the description passed to onReceivedError. Its
        // positive button must reload the WebView, and the looper is idled first so that any
        // reload posted to it has run before the count is read.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Not found"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void aFailedImageOnThePageShowsNoError() throws Exception {
        String url = server.getUrl() + "/signalrest/cdn/pages/help.html";
        WebView view = webView(start(new Intent(app, WebPageActivity.class).putExtra("EXTRA_URL", url)));
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url + "/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(view).getWebViewClient().onReceivedError(view, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "Not found"; }
        });
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theEulaRowShowsTheServersEula() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.eula_text).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_eula_text);
        assertTrue(text.getText().toString(), text.getText().toString().contains("for tests only"));
        assertTrue(server.getCalls().contains("getStringTable"));
    }

    @Test
    public void generalSettingsShowTheVersionAndStoreTheSwitches() throws Exception {
        GeneralSettingsActivity general = start(GeneralSettingsActivity.class);
        assertTrue(((TextView) general.findViewById(R.id.general_version)).getText().toString().contains("18.07.0.558"));
        CompoundButton cellular = general.findViewById(R.id.general_cellular_downloads);
        boolean before = ServiceLocator.getAppConfig().isCellularDownloadsEnabled();
        cellular.performClick();
        assertEquals(!before, ServiceLocator.getAppConfig().isCellularDownloadsEnabled());
        assertEquals(!before, ServiceLocator.getAppConfig().isMobileDownloadAllowed());
    }

    @Test
    public void loggedInTheMenuHasNineRowsAndTheProfileRowCountsUnreadMessages() throws Exception {
        logIn();
        MenuScreenActivity menu = start(MenuScreenActivity.class);
        ListView list = menu.findViewById(R.id.menu_screen_listview);
        until(() -> list.getCount() == 9);
        assertEquals(app.getString(R.string.action_logout), title(list, 8));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_tab_cashier).getVisibility());
        until(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.menu_item_badge)).getText().toString().equals("1"));
    }

    @Test
    public void openingAMessageMarksItReadAndDeletingRemovesItOnTheServer() throws Exception {
        logIn();
        PromoMessageActivity messages = start(PromoMessageActivity.class);
        until(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Welcome to the stand-in casino, alice!", text.getText().toString().trim());
        // alice is read from the server state once. The later wait re-reads its size, so it only
        // succeeds if the server changes that same array in place.
        JsonElement alice = server.getState().getAsJsonObject("Account").getAsJsonObject("Messages").get("alice");
        assertTrue(alice.getAsJsonArray().get(0).getAsJsonObject().get("IsRead").getAsBoolean());

        ListView list = messages.findViewById(R.id.promo_message_list);
        // Clicking the delete button on row 0 must shrink the server array to one entry, and then
        // the list adapter to one row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.promo_message_delete).performClick();
        until(() -> alice.getAsJsonArray().size() == 1);
        until(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void depositChecksTheSessionThenOpensTheCashier() throws Exception {
        logIn();
        Activity menu = start(MenuScreenActivity.class);
        menu.findViewById(R.id.menu_tab_cashier).performClick();
        CashierActivity cashier = start(nextScreen());
        until(() -> server.getUrl().concat("/signalrest/cashier").equals(loadedUrl(cashier)));
        assertTrue(server.getCalls().contains("checkSession"));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void anExpiredSessionClosesTheCashierAndExpiresTheSession() throws Exception {
        logIn();
        for (CasinoServer.Connection connection : server.getConnections().values()) {
            connection.sessionId = -1;
        }
        // Built with the WITHDRAW cashier type in EXTRA_CASHIER_TYPE rather than reached through
        // the menu.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class,
                new Intent(app, CashierActivity.class).putExtra("EXTRA_CASHIER_TYPE", CashierType.WITHDRAW)).setup().get();
        until(cashier::isFinishing);
        assertFalse(ServiceLocator.getSessionManager().isLoggedIn());
    }

    @Test
    public void theMenuListsSevenRowsLoggedOutAndNineLoggedInWithTheUserStatusLast() {
        MenuItem[] guest = new MenuItemFactory().createMenuItems(false);
        MenuItem[] player = new MenuItemFactory().createMenuItems(true);
        assertEquals(7, guest.length);
        assertEquals(9, player.length);
        assertEquals(MenuItem.Id.USER_STATUS, guest[6].getId());
        assertEquals(R.string.action_login, guest[6].getTitleRes());
        assertEquals(MenuItem.Id.USER_STATUS, player[8].getId());
        assertEquals(R.string.action_logout, player[8].getTitleRes());
        assertEquals(MenuItem.Id.PROFILE, player[1].getId());
        assertEquals(MenuItem.Id.WITHDRAW, player[2].getId());
    }
}
