package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/**
 * The boot as a new user meets it, from the launcher activity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the app until it opens another screen or shows a dialog; returns the screen's class name. */
    private String next() throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent.getComponent().getClassName();
            }
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return null;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app did nothing");
    }

    @Test
    public void bootOpensTheLobby() throws Exception {
        launch();
        assertEquals("com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity", next());
    }

    @Test
    @Config(qualifiers = "de")
    public void aUserWhoseLanguageNoSkinHasPicksOneAndItIsStored() throws Exception {
        launch();
        String picker = next();
        assertEquals("com.zaltanor.androidnative.mvp.language.LanguageActivity", picker);
        Activity language = start(new Intent().setClassName(app, picker));
        ListView list = language.findViewById(R.id.languages_list);
        assertEquals("English", list.getItemAtPosition(0));
        assertEquals("español", list.getItemAtPosition(1));

        list.performItemClick(list.getChildAt(1), 1, 1);
        SecurityManager before = System.getSecurityManager();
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
            ((Button) language.findViewById(R.id.language_selection_button)).performClick();
        } catch (SecurityException restart) {
            assertEquals("restart", restart.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        PrefStore<PrefKey> settings = new DefaultServiceFactory(app).getSettings();
        assertEquals(2, settings.get(PrefKey.SKIN_ID, -1));
        assertEquals("es-ES", settings.get(PrefKey.LANGUAGE, (String) null));
    }

    public static class DownServerApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            server.failWith(500);
        }
    }

    @Test
    @Config(application = DownServerApp.class)
    public void aServerErrorOffersRetryWhichReachesTheLobbyOnceTheServerAnswers() throws Exception {
        launch();
        assertEquals(null, next());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        HostApplication.server.failWith(0);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("com.zaltanor.androidnative.mvp.lobby.lobby.LobbyActivity", next());
    }
}
