package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens as a device does, in one task: a screen that opens another is paused and
 * stopped under it, and restarted when the one above finishes. It follows the flags the app
 * starts screens with: NEW_TASK with CLEAR_TASK, CLEAR_TOP and SINGLE_TOP.
 */
final class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;

    private static Device last;

    /** Starts the app from the launcher. */
    static Device launch() {
        Device device = new Device();
        last = device;
        device.start(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()));
        return device;
    }

    /**
     * Stops the last test's shown screen, before its app gives way to the next test's: left
     * started, it would go on reacting to that app's late replies.
     */
    static void closeLast() {
        Device device = last;
        last = null;
        // An app that has exited (ServiceLocator cleared) left no screens to stop.
        if (device != null && device.resumed != null && ServiceLocator.getAppState() != null) {
            device.resumed.pause().stop();
        }
    }

    Activity top() {
        return task.get(task.size() - 1).get();
    }

    /** The screens of the task, bottom first. */
    List<Activity> screens() {
        List<Activity> screens = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : task) {
            screens.add(controller.get());
        }
        return screens;
    }

    /** Whether the screen shows the view with this id. */
    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Waits until a screen of this type is on top, and returns it. */
    <T extends Activity> T waitFor(Class<T> type) {
        waitFor(type.getSimpleName(), () -> !task.isEmpty() && type.isInstance(top()));
        return type.cast(top());
    }

    /**
     * Runs the main looper and the screens' starts and finishes until the condition holds, as
     * StandInApp.waitFor does.
     */
    void waitFor(String what, BooleanSupplier condition) {
        try {
            StandInApp.waitFor(what, () -> {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " with " + screens() + " open", e);
        }
    }

    private void follow() {
        // A few starts a step, so that screens that start each other in a loop time out.
        Intent intent;
        for (int i = 0; i < 10 && (intent = shadowOf(app).getNextStartedActivity()) != null; i++) {
            start(intent);
        }
        for (int i = task.size() - 1; i >= 0; i--) {
            if (task.get(i).get().isFinishing()) {
                remove(i);
            }
        }
        if (!task.isEmpty() && resumed != task.get(task.size() - 1)) {
            resumed = task.get(task.size() - 1);
            resumed.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            return; // another app's screen, such as the browser
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!task.isEmpty()) {
                remove(task.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = task.size() - 1; i >= 0; i--) {
                if (task.get(i).get().getClass() == type) {
                    while (task.size() > i + 1) {
                        remove(task.size() - 1);
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        ActivityController<? extends Activity> existing = task.get(i);
                        (existing == resumed ? existing.pause() : existing.restart()).newIntent(intent).resume();
                        resumed = existing;
                        return;
                    }
                    remove(i);
                    break;
                }
            }
        }
        ActivityController<? extends Activity> under = resumed;
        if (under != null) {
            under.pause();
        }
        resumed = Robolectric.buildActivity(type, intent).setup();
        task.add(resumed);
        if (under != null) {
            under.stop();
        }
    }

    /** Destroys a screen, after pausing and stopping it if it is the one shown. */
    private void remove(int index) {
        ActivityController<? extends Activity> controller = task.remove(index);
        if (controller == resumed) {
            controller.pause().stop();
            resumed = null;
        }
        controller.destroy();
    }
}
