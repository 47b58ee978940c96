/*
 * Boots the app under Robolectric with a seeded server state, waits until the updater hands a
 * request to DownloadManager, then checks the request's URL, the networks it may use and whether
 * the updater blocks. Each application subclass edits the parsed seed's Configuration.VersionInfo
 * for its test. bootUntilDownload runs the boot activity until it starts another, opens the
 * general settings screen, then polls the shadow download manager. The last test builds a
 * FileDownloader directly and compares completion receivers before and after release.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.mvp.menu.settings.general.GeneralSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The self-update from the app's start: once a screen follows the updater, a newer CDN version is
 * downloaded through DownloadManager as the cellular setting allows, and a version below the
 * minimum blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The stand-in's CDN offers 18.07.0.559; the app is 18.07.0.558. */
    public static class NewerVersion extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            // Only LatestVersion is changed, so MinimumVersion keeps whatever the seed holds.
            state.getAsJsonObject("Configuration").getAsJsonObject("VersionInfo").addProperty("LatestVersion", "18.07.0.559");
        }
    }

    /** As NewerVersion, and 18.07.0.559 is also the minimum. */
    public static class ForcedVersion extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            JsonObject info = state.getAsJsonObject("Configuration").getAsJsonObject("VersionInfo");
            info.addProperty("LatestVersion", "18.07.0.559");
            info.addProperty("MinimumVersion", "18.07.0.559");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private DownloadManager.Request bootUntilDownload() throws Exception {
        Robolectric.buildActivity(Class.forName("com.zaltanor.androidnative.mvp.boot.BootActivity").asSubclass(android.app.Activity.class)).setup();
        // Up to 500 rounds of 10 ms (about five seconds) run queued main-looper work until the
        // boot activity starts another; if none starts, the loop just ends and the method carries
        // on.
        for (int i = 0; i < 500 && shadowOf(app).getNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The general settings follow the updater, as the lobby does.
        Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Download ids 0 to 4 are probed, so a request enqueued under a higher id would not be
            // found.
            for (long id = 0; id < 5; id++) {
                if (downloads.getRequest(id) != null) {
                    return downloads.getRequest(id);
                }
            }
            Thread.sleep(10);
        }
        // The updater's state in the message shows where the update had got to after about five
        // seconds of polling.
        throw new AssertionError("no download, updater " + ServiceLocator.getUpdateManager().getState());
    }

    @Test
    @Config(application = NewerVersion.class)
    public void aNewerVersionIsDownloadedOverTheNetworksTheSettingAllows() throws Exception {
        DownloadManager.Request request = bootUntilDownload();
        assertEquals(HostApplication.server.getUrl() + "/signalrest/cdn/app.apk", shadowOf(request).getUri().toString());
        // The expected networks follow the auto-download setting: mobile and Wi-Fi when it is on,
        // Wi-Fi alone when it is off.
        int networks = ServiceLocator.getAppConfig().isAutoDownloadEnabled()
                ? DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI
                : DownloadManager.Request.NETWORK_WIFI;
        assertEquals(networks, shadowOf(request).getAllowedNetworkTypes());
        assertFalse(ServiceLocator.getUpdateManager().isBlocking());
    }

    @Test
    @Config(application = ForcedVersion.class)
    public void aVersionBelowTheMinimumBlocksAndDownloadsOnAnyNetwork() throws Exception {
        DownloadManager.Request request = bootUntilDownload();
        assertTrue(ServiceLocator.getUpdateManager().isBlocking());
        // A blocking update is expected to allow mobile and Wi-Fi without checking the
        // auto-download setting, unlike the newer-version test.
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                shadowOf(request).getAllowedNetworkTypes());
    }

    @Test
    public void aReleasedDownloaderNoLongerListensForCompletions() {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Counting before and after keeps receivers registered elsewhere out of the check; the
        // test fails if the count after release differs.
        int before = shadowOf(app).getReceiversForIntent(done).size();
        new FileDownloader(app, ServiceLocator.getAppConfig()).release();
        assertEquals(before, shadowOf(app).getReceiversForIntent(done).size());
    }
}
