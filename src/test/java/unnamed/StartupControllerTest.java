/*
 * Checks the app's own boot manager against seed data altered per test. Each nested
 * HostApplication subclass edits the seed state, or makes the server fail, and is chosen through
 * @Config. boot registers a listener and polls the main looper, then returns the first outcome:
 * true on success, or the reported ErrorCode. Tests compare that outcome, and for skins the id and
 * language the boot stored in the settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The boot's validation of what the stand-in server sends, through the app's own boot manager.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupControllerTest {

    /**
     * Written by the listener and read by the polling loop; CopyOnWriteArrayList tolerates the two
     * happening on different threads.
     */
    private final List<Object> outcomes = new CopyOnWriteArrayList<>();

    private static JsonObject skin(JsonObject state, int index) {
        return state.getAsJsonArray("Skins").get(index).getAsJsonObject();
    }

    /**
     * Each subclass alters the seed before the app boots against it.
     */
    public static class EmptySeparatorApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            skin(state, 0).getAsJsonObject("LocaleInfo").addProperty("DecimalSeparator", "");
        }
    }

    public static class HalfHiddenFormsApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            JsonObject signUp = state.getAsJsonObject("LobbyComponents").getAsJsonObject("SignUpForm");
            signUp.addProperty("Hidden", false);
            signUp.addProperty("URL", "http://127.0.0.1/signup");
            // The sign-up form is made visible with its own URL and value, which leaves only one
            // of the login forms hidden.
            signUp.addProperty("Value", "back|user|token|close");
        }
    }

    public static class NoSkinsApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            state.add("Skins", new JsonArray());
        }
    }

    public static class SingleSkinApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            // Removing the first skin leaves a single one.
            state.getAsJsonArray("Skins").remove(0);
        }
    }

    public static class DownServerApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            // Every request gets a 500 response.
            server.failWith(500);
        }
    }

    private Object boot() throws InterruptedException {
        ServiceLocator.getBootManager().addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean loaded) {
                outcomes.add(loaded);
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
                outcomes.add(errorInfo.getErrorCode());
            }
        });
        // Polls at most 500 rounds with 10 ms sleeps; if nothing arrives, get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcomes.get(0);
    }

    @Test
    public void completesWithValidData() throws Exception {
        assertEquals(true, boot());
        // A full boot stores skin id 1; the default of -1 would show that nothing was stored.
        assertEquals(1, ServiceLocator.getServiceFactory().getSettings().get(PrefKey.SKIN_ID, -1));
    }

    @Test
    @Config(application = EmptySeparatorApp.class)
    public void failsOnAnEmptySeparator() throws Exception {
        assertEquals(ErrorCode.MISSING_DATA, boot());
    }

    @Test
    @Config(application = HalfHiddenFormsApp.class)
    public void failsWhenOnlyOneLoginFormIsHidden() throws Exception {
        assertEquals(ErrorCode.MISSING_DATA, boot());
    }

    @Test
    @Config(application = NoSkinsApp.class)
    public void failsWithoutSkins() throws Exception {
        assertEquals(ErrorCode.MISSING_DATA, boot());
    }

    @Test
    @Config(application = SingleSkinApp.class)
    public void storesASingleSkinAndAsksForARestart() throws Exception {
        // With one skin, the boot stores that skin's id and language and reports RESTART_NEEDED
        // instead of loaded.
        assertEquals(ErrorCode.RESTART_NEEDED, boot());
        PrefStore<PrefKey> settings = ServiceLocator.getServiceFactory().getSettings();
        assertEquals(2, settings.get(PrefKey.SKIN_ID, -1));
        assertEquals("es-ES", settings.get(PrefKey.LANGUAGE, (String) null));
    }

    @Test
    @Config(application = DownServerApp.class)
    public void reportsAServerFailure() throws Exception {
        Object outcome = boot();
        // Only the kind of outcome is checked: any ErrorCode passes.
        assertTrue(String.valueOf(outcome), outcome instanceof ErrorCode);
    }
}
