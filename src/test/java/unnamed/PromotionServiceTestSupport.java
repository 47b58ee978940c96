/*
 * Shared helpers that boot the app, and optionally log a player in, by registering a listener or
 * callback and polling the main looper until it records an outcome. Each helper then asserts that
 * the outcome was a success, so a test only continues on a good boot or login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Boots the app against the stand-in and waits for what a promotion or coupon test needs.
 */
final class PromotionServiceTestSupport {

    private PromotionServiceTestSupport() {
    }

    static void boot() throws InterruptedException {
        // Holds either the loaded flag or an error code, so the first entry tells success (true)
        // from failure.
        final List<Object> outcomes = new ArrayList<>();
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
        idleUntil(outcomes);
        // Only a Boolean true passes; false or an error code fails, and an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        assertEquals(true, outcomes.get(0));
    }

    /** Boots, then logs the player in through the app's session. */
    static void logIn(String name, String password) throws InterruptedException {
        // The session is used only after a boot that has been asserted successful.
        boot();
        final List<Boolean> result = new ArrayList<>();
        ((UserSessionManager) ServiceLocator.getSessionManager()).logIn(name, password, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                result.add(ok);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // An error records false, so the wait ends at once and the assertion below fails
                // rather than the loop running out.
                result.add(false);
            }
        });
        idleUntil(result);
        assertEquals(true, result.get(0));
    }

    /**
     * Up to 500 rounds, each running queued main-looper tasks and then sleeping 10 ms so
     * background work can post results. That is at least about 5 s; when it runs out it returns
     * silently and leaves the reporting to the callers' assertions.
     */
    static void idleUntil(List<?> outcomes) throws InterruptedException {
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
