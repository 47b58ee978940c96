package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.zaltanor.androidnative.manager.cache.PrefetchService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import standin.CasinoServer;
import standin.ConfiguratorProvider;

/**
 * The app as Robolectric hosts it. First it does what the device would: the stand-in casino
 * server runs on this machine and the stand-in configurator points the app at it, and the app's
 * bound prefetch service gets a binder and the device has 16 GB of storage, which Robolectric
 * leaves out. The server's state is
 * seeded afresh for each start, with a test's variation.
 */
public class HostApplication extends CasinoApplication {

    static final CasinoServer server = new CasinoServer(new File("stubs/standin/casino.json"));
    private static boolean serverStarted;

    @Override
    public void onCreate() {
        Device.closeLast();
        startServer();
        seed(server.getState());
        ConfiguratorProvider.serverUrl = server.getUrl();
        Robolectric.buildContentProvider(ConfiguratorProvider.class).create(ConfiguratorProvider.AUTHORITY);
        // A process has one navigator; each test's app is a new process.
        ReflectionHelpers.setStaticField(ExternalPagesManager.class, "instance", null);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        ComponentName name = new ComponentName(this, PrefetchService.class);
        ServiceController<PrefetchService> service = Robolectric.buildService(PrefetchService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
        super.onCreate();
        service.create();
    }

    /**
     * A test's own variation of the server's state, made before the app starts.
     */
    protected void seed(JsonObject state) {
    }

    private static synchronized void startServer() {
        server.reset();
        if (!serverStarted) {
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            serverStarted = true;
        }
    }
}
