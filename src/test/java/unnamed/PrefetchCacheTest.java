/*
 * Tests for the game file cache. After boot the app prefetches some games' files from the server
 * and serves them from the cache. The cache settings screen shows the cache size and trims it on
 * request. PrefetchService.handlePrefetch deletes files to respect a folder limit, a share of the
 * device and a maximum age. setUp registers the size of the external storage with ShadowStatFs and
 * points cacheDir at cache/games under the app's external files directory. write creates files
 * whose last-modified time is moved back by a given age, and the trims treat that time as how
 * recently a file was used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.manager.cache.PrefetchService;
import com.zaltanor.androidnative.mvp.menu.settings.cache.CacheSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.CasinoServer;

@RunWith(RobolectricTestRunner.class)
public class PrefetchCacheTest {

    private static final long MB = 1024 * 1024;
    /**
     * 24L makes the product a long from the first step.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private CasinoServer server;
    private File cacheDir;

    @Before
    public void setUp() {
        // A 10 GB device, so 10 % of it leaves the seed's 100 MB folder limit in force.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10 * 1024 * 256, 0, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Must be the same folder ResourceCache writes to, because the tests plant files there and
        // expect trims to see them.
        cacheDir = new File(app.getExternalFilesDir(null), "cache/games");
        server = HostApplication.server;
    }

    private File cached(String url) {
        // Uses ResourceCache to map a URL to the file path the cache would use for it.
        return new ResourceCache(RuntimeEnvironment.getApplication()).getFile(url);
    }

    @Test
    public void afterBootThePreloadedGamesAreCachedAndServed() {
        String page = server.getUrl() + "/games/101-1-0/index.html";
        String reels = server.getUrl() + "/signalrest/cdn/images/201-1-0-table.png";
        StandInApp.boot();
        CacheManager cache = ServiceLocator.getCacheManager();
        // Prefetching runs in the background after boot, so the test waits until both a page and
        // an image of the preloaded games are cached.
        StandInApp.waitFor("the prefetched files", () -> cache.isCached(page) && cache.isCached(reels));

        assertTrue(server.getCalls().contains("getGameResources"));
        CachedResource resource = cache.getCachedResource(page);
        assertNotNull(resource);
        // The cached resource's filePath must be the same path ResourceCache gives for that URL.
        assertEquals(cached(page).getPath(), resource.filePath);
        assertFalse("a game not marked for prefetch", cache.isCached(server.getUrl() + "/games/102-1-0/index.html"));
    }

    @Test
    public void optimizeTrimsTheCacheAndTheScreenShowsTheNewSize() throws Exception {
        StandInApp.boot();
        CacheManager cache = ServiceLocator.getCacheManager();
        String[] files = {"/games/101-1-0/index.html", "/signalrest/cdn/images/101-1-0-reels.png",
                "/games/201-1-0/index.html", "/signalrest/cdn/images/201-1-0-table.png"};
        for (String file : files) {
            // Waits for each of the four prefetched files in turn, so all downloads are done
            // before extra files are planted.
            StandInApp.waitFor("the prefetch after boot", () -> cache.isCached(server.getUrl() + file));
        }
        // The service trims once more after the last download.
        Thread.sleep(2000);
        // A 3 MB file aged 30 days, placed in a host folder beside the prefetched files, makes the
        // screen's size show 3 MB and must be removed when the cache is optimized.
        File old = write(new File(cacheDir, "127.0.0.1/games/old/game.js"), 3 * MB, 30 * DAY_MS);
        ActivityController<CacheSettingsActivity> screen = Robolectric.buildActivity(CacheSettingsActivity.class).setup();
        TextView size = screen.get().findViewById(R.id.optimize_cache_value);
        assertTrue(size.getText().toString(), size.getText().toString().contains("3 MB"));

        screen.get().findViewById(R.id.optimize_cache).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The size text must change while the optimize dialog is still showing, and the old file
        // must then be gone.
        StandInApp.waitFor("the new size on the same screen", () -> !size.getText().toString().contains("3 MB"));

        assertFalse(old.exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trimKeepsTheFolderLimitEvictingTheLeastRecentlyUsed() throws IOException {
        PrefetchService service = Robolectric.buildService(PrefetchService.class).create().get();
        File oldest = write(new File(cacheDir, "h/a"), 2 * MB, 3 * DAY_MS);
        File middle = write(new File(cacheDir, "h/b"), 2 * MB, 2 * DAY_MS);
        File newest = write(new File(cacheDir, "h/c"), 2 * MB, DAY_MS);

        // A 5 MB folder limit with three 2 MB files makes 6 MB. Deleting only the oldest (3 days)
        // leaves 4 MB. A 100 % share of 10 GiB does not limit anything, and age 0 leaves the 2-
        // and 1-day files in place.
        service.handlePrefetch(1, 5, 100, 0);

        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(newest.exists());
    }

    @Test
    public void trimKeepsTheDevicePercentage() throws IOException {
        // A 100 MB device with 5 % for the cache: 5 MB although the folder may hold 100 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100 * 256, 0, 0);
        PrefetchService service = Robolectric.buildService(PrefetchService.class).create().get();
        File older = write(new File(cacheDir, "h/a"), 3 * MB, 2 * DAY_MS);
        File newer = write(new File(cacheDir, "h/b"), 3 * MB, DAY_MS);

        // Two 3 MB files make 6 MB, above the 5 MiB share, so the older file goes and 3 MB
        // remains, even though the 100 MB folder limit would allow both.
        service.handlePrefetch(1, 100, 5, 0);

        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void trimDropsFilesOlderThanTheRecentGameAge() throws IOException {
        PrefetchService service = Robolectric.buildService(PrefetchService.class).create().get();
        File stale = write(new File(cacheDir, "h/a"), 1024, 8 * DAY_MS);
        File recent = write(new File(cacheDir, "h/b"), 1024, 6 * DAY_MS);

        // With a 7-day age limit the 8-day file is deleted and the 6-day file kept. The two 1 KB
        // files are far under both size limits.
        service.handlePrefetch(1, 100, 10, 7);

        assertFalse(stale.exists());
        assertTrue(recent.exists());
    }

    /**
     * Creates missing parent folders, fills the file with size zero bytes (an int cast that is
     * fine for the few MB used here), and sets its last-modified time to now minus ageMs.
     */
    private static File write(File file, long size, long ageMs) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) size]);
        }
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }
}
