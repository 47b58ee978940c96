/*
 * Checks the app's boot from its launcher under Robolectric. It covers three things: the
 * configurator provider closes each cursor it returns, the device locale decides whether the
 * language screen appears, and boot errors show a dialog whose retry reaches the lobby once the
 * server state changes. Tests wait through Device.waitFor for a screen class or a labelled
 * condition, and they edit HostApplication.server between the failure and the retry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.language.LanguageActivity;
import com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.ConfiguratorProvider;

/**
 * The boot as a new user meets it, from the launcher activity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The configurator stand-in, keeping each cursor it hands out. */
    public static class KeptCursors extends ConfiguratorProvider {
        /**
         * Static, so cursors from the provider instance Robolectric builds stay reachable by the
         * assertions.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void theConfiguratorsCursorsAreClosedAfterEachRead() {
        // Registers the recording provider under the configurator authority so ConfigProvider's
        // queries reach it.
        Robolectric.buildContentProvider(KeptCursors.class).create(ConfiguratorProvider.AUTHORITY);
        ServerConfig config = new ConfigProvider(app);
        assertTrue(config.hasProvider());
        assertFalse(config.isJackpotAnimationDisabled());
        // One cursor for each read, hasProvider and isJackpotAnimationDisabled, and each must be
        // closed.
        assertEquals(2, KeptCursors.cursors.size());
        for (Cursor cursor : KeptCursors.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** The dialog that the boot screen shows. */
    private static AlertDialog dialog(Device device) {
        device.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noLanguageRestoresTheSystemLocaleAfterAPickedOne() {
        LocaleUtils.setLocale("es-ES");
        LocaleUtils.setLocale(null);
        // Clearing the language falls back to the device locale, which is English here.
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    @Config(qualifiers = "de")
    public void aUserWhoseLanguageNoSkinHasPicksOneAndItIsStored() {
        // With a German device locale the boot stops at LanguageActivity, which lists English,
        // then español, with confirm disabled until a choice is made.
        Device device = Device.launch();
        LanguageActivity language = device.waitFor(LanguageActivity.class);
        ListView list = language.findViewById(R.id.languages_list);
        device.waitFor("the languages", () -> list.getAdapter() != null);
        assertEquals("English", list.getItemAtPosition(0));
        assertEquals("español", list.getItemAtPosition(1));
        Button confirm = language.findViewById(R.id.language_selection_button);
        assertFalse(confirm.isEnabled());

        list.performItemClick(list.getChildAt(1), 1, 1);
        SecurityManager before = System.getSecurityManager();
        // Confirming restarts through System.exit; this manager turns the exit into a
        // SecurityException that the test catches, and its empty checkPermission lets every other
        // check pass, including restoring the earlier manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("restart");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            confirm.performClick();
        } catch (SecurityException restart) {
            assertEquals("restart", restart.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        PrefStore<PrefKey> settings = new DefaultServiceFactory(app).getSettings();
        // Picking español stores skin 2 and language es-ES.
        assertEquals(2, settings.get(PrefKey.SKIN_ID, -1));
        assertEquals("es-ES", settings.get(PrefKey.LANGUAGE, (String) null));

        // The next start: the app comes up anew and boots into the picked skin.
        app.onCreate();
        Device.launch().waitFor(LobbyActivity.class);
    }

    @Test
    @Config(application = StartupControllerTest.HalfHiddenFormsApp.class)
    public void aLobbyFormsErrorOffersRetryWhichReachesTheLobbyOnceTheFormsMatch() {
        Device device = Device.launch();
        AlertDialog error = dialog(device);
        assertEquals(app.getString(R.string.error_missing_data), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Hiding SignUpForm in the server state makes the lobby forms match, so the retry
        // succeeds.
        HostApplication.server.getState().getAsJsonObject("LobbyComponents").getAsJsonObject("SignUpForm").addProperty("Hidden", true);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.waitFor(LobbyActivity.class);
        // The boot's report is its own, not the earlier failure's.
        device.waitFor("the boot report", () -> AnalyticsTest.events("Boot").stream().anyMatch(e -> e.contains("Success=YES")));
        // The first successful Boot event must name skin 1 and carry none of the earlier
        // missing-data text.
        String boot = AnalyticsTest.events("Boot").stream().filter(e -> e.contains("Success=YES")).findFirst().get();
        assertTrue(boot, boot.contains("Skin Id=1") && !boot.contains("missing"));
    }

    /**
     * Boots against a server that answers every request with status 500 after 300 ms.
     */
    public static class DownServerApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            server.failWith(500);
            server.setLatency(300);
        }
    }

    @Test
    @Config(application = DownServerApp.class)
    public void aServerErrorOffersRetryWhichReachesTheLobbyOnceTheServerAnswers() {
        Device device = Device.launch();
        AlertDialog error = dialog(device);
        // Waits one second of wall time so every delayed failure lands, then expects all of them
        // to share a single dialog.
        long settled = System.currentTimeMillis() + 1000;
        device.waitFor("every request's failure", () -> System.currentTimeMillis() > settled);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        HostApplication.server.failWith(0);
        HostApplication.server.setLatency(0);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.waitFor(LobbyActivity.class);
    }
}
