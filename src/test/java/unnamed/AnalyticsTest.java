/*
 * Boots the app in several setups and reads analytics events back from the "Answers" log tag,
 * matching each message by its leading event name. Nested HostApplication subclasses prepare each
 * case before super.onCreate: stored skin and language, a simulated network location, or a server
 * config with analytics off. The tests cover the boot report with and without a location, a
 * settings screen's events, analytics turned off, a tracker built without a feature-flag store,
 * and a geolocation passed in directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.menu.settings.cache.CacheSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Analytics events as they reach the SDK stand-in, which logs each under the tag "Answers".
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** A returning user: the skin and language chosen on an earlier run are stored. */
    public static class ReturningUserApp extends HostApplication {
        @Override
        public void onCreate() {
            // Stored before super.onCreate, so the boot finds skin 1 and a language already
            // chosen. The first test expects that 1 as "Skin Id=1".
            PrefStore<PrefKey> settings = new DefaultServiceFactory(this).getSettings();
            settings.put(PrefKey.SKIN_ID, 1);
            settings.put(PrefKey.LANGUAGE, "en-US");
            super.onCreate();
        }
    }

    /** A returning user whose device has a fix from the platform service. */
    public static class LocatedApp extends ReturningUserApp {
        @Override
        public void onCreate() {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The provider is enabled and a fix timed at now is simulated before the app starts.
            // Its coordinates come back as "Geolocation=51.5, -0.125".
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(51.5);
            fix.setLongitude(-0.125);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            super.onCreate();
        }
    }

    /** A CDN whose analytics config turns the events off. */
    public static class AnalyticsOffApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            // seed receives the server's JSON state, and here it only sets the analytics config's
            // Enabled flag to false.
            state.getAsJsonObject("Configuration").getAsJsonObject("Analytics")
                    .getAsJsonObject("FabricAnalyticsConfig").addProperty("Enabled", false);
        }
    }

    static List<String> events(String name) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // A message counts when it starts with the name and a space, so a name that is only a
            // prefix of a longer word does not match.
            if (item.msg.startsWith(name + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    @Config(application = LocatedApp.class)
    public void theBootAsksForTheLocationAndOnceItIsAllowedReportsIt() {
        Device device = Device.launch();
        Activity screen = device.top();
        // The boot must ask for coarse location first. Granting it and passing the result back
        // with the same request code lets the boot read the simulated fix.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The boot report is sent only once the location arrives, so the test waits for it.
        device.waitFor("the boot report", () -> !events("Boot").isEmpty());

        String boot = events("Boot").get(0);
        assertTrue(boot, boot.contains("Success=YES"));
        assertTrue(boot, boot.contains("Skin Id=1"));
        assertTrue(boot, boot.contains("Geolocation=51.5, -0.125"));
    }

    @Test
    @Config(application = ReturningUserApp.class)
    public void withoutALocationTheBootReportsAfterItsTimeout() {
        StandInApp.boot();
        StandInApp.waitFor("the boot report", () -> !events("Boot").isEmpty());

        String boot = events("Boot").get(0);
        assertTrue(boot, boot.contains("Success=YES"));
        // Without a fix, the report carries the network country code from DeviceInfo.
        assertTrue(boot, boot.contains("Geolocation=" + DeviceInfo.getNetworkCountryCode(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void aScreenSendsItsTimeAndItsSettingsEvents() {
        StandInApp.boot();
        // setup runs the screen through to resumed. After one click, pause and stop end the visit,
        // which yields exactly one Settings Change and one Content View.
        ActivityController<CacheSettingsActivity> screen = Robolectric.buildActivity(CacheSettingsActivity.class).setup();
        screen.get().findViewById(R.id.optimize_cache).performClick();
        screen.pause().stop();

        assertEquals(1, events("Settings Change").size());
        assertTrue(events("Settings Change").get(0), events("Settings Change").get(0)
                .contains("Setting=OPTIMIZE_CACHE, Setting Value=CACHE_OPTIMIZED"));
        assertEquals(1, events("Content View").size());
        assertTrue(events("Content View").get(0), events("Content View").get(0).contains("contentName=CACHE_SETTINGS"));
    }

    @Test
    @Config(application = AnalyticsOffApp.class)
    public void analyticsTurnedOffByTheConfigSendsNothing() {
        StandInApp.boot();
        ActivityController<CacheSettingsActivity> screen = Robolectric.buildActivity(CacheSettingsActivity.class).setup();
        screen.get().findViewById(R.id.optimize_cache).performClick();
        screen.pause().stop();
        // Past the boot's location wait, after which its report would be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // The message lists any event that still got through.
        assertEquals(ShadowLog.getLogsForTag("Answers").toString(), 0, ShadowLog.getLogsForTag("Answers").size());
    }

    @Test
    public void withoutAFlagStoreAConfigUpdateStillStartsTheEvents() {
        StandInApp.boot();
        // A factory whose getFeatureFlags returns null. The tracker is built by hand around it,
        // and onDataChanged with true plays a config arrival before one coupon event is logged.
        ServiceFactory noFlags = new DefaultServiceFactory(RuntimeEnvironment.getApplication()) {
            @Override
            public PrefStore<FeatureFlag> getFeatureFlags() {
                return null;
            }
        };
        AnswersAnalytics analytics = new AnswersAnalytics(RuntimeEnvironment.getApplication(), ServiceLocator.getCdnPages(),
                noFlags, ServiceLocator.getConnectionState(), new AndroidDeviceInfo(RuntimeEnvironment.getApplication()));
        analytics.onDataChanged(ServiceLocator.getCdnPages(), true);
        analytics.logRedeemCoupon("Menu");

        assertEquals(1, events("Redeem Coupon").size());
    }

    @Test
    public void theGeolocationKeepsAGivenPlace() {
        // The place passed in, "Paris", appears unchanged as the Geolocation field.
        ServiceLocator.getAnalyticsTracker().logTotalSession(60, "Paris", "Pixel");

        // The whole list of logged items is searched as text.
        String logged = ShadowLog.getLogsForTag("Answers").toString();
        assertTrue(logged, logged.contains("Geolocation=Paris"));
    }
}
