package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.zaltanor.androidnative.manager.cache.PrefetchService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as Robolectric hosts it: first does what Android does and Robolectric leaves out, which
 * is to give the app's bound prefetch service a binder.
 */
public class HostApplication extends CasinoApplication {

    @Override
    public void onCreate() {
        ComponentName name = new ComponentName(this, PrefetchService.class);
        ServiceController<PrefetchService> service = Robolectric.buildService(PrefetchService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
        super.onCreate();
        service.create();
    }
}
