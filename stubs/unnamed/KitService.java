package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the analytics SDK's kit starter, which no registry here serves: starting a kit
 * gives it an executor of its own.
 */
public class KitService {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static KitService start(Context context, Object kit) {
        return new KitService();
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
