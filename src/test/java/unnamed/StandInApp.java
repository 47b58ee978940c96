package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Boots the app against the host's stand-in server as the boot screen does, and waits on it.
 */
final class StandInApp {

    private StandInApp() {
    }

    /** Follows the boot manager until the boot has loaded. */
    static void boot() {
        final AtomicBoolean loaded = new AtomicBoolean();
        ServiceLocator.getBootManager().addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean isLoaded) {
                loaded.set(isLoaded);
                // Done: a later test's server would fail this boot's leftover requests.
                source.removeListener(this);
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
                throw new AssertionError("boot failed: " + errorInfo.getErrorCode());
            }
        });
        waitFor("the boot", loaded::get);
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s; its clock runs five
     * times as fast, so the boot's 10 s location wait can pass.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
