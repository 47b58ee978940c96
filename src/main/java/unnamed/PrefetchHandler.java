/*
 * Queues prefetch and cache work for PrefetchService on a named looper thread. Each public request
 * method packs its arguments into a Bundle under fixed keys and sends a message with one of five
 * codes. handleMessage later reads the same keys back and calls the matching handle method on the
 * service. The service is held only weakly, so a queued message whose service has been collected
 * is dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.zaltanor.androidnative.manager.cache.PrefetchService;
import com.zaltanor.androidnative.model.api.game.GameResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrefetchHandler extends LooperThread {

    /**
     * Message codes: each must have a case in handleMessage, and the Bundle keys sent with it must
     * match the ones read there.
     */
    private static final int SHOULD_PREFETCH = 1;
    private static final int PREFETCH_GAMES = 2;
    private static final int CLEAR_CACHE = 3;
    private static final int PREFETCH_RESOURCES = 4;
    private static final int PREFETCH_URL = 5;

    /**
     * Weak so that pending messages do not keep the service alive.
     */
    private final WeakReference<PrefetchService> serviceRef;

    public PrefetchHandler(PrefetchService service) {
        super("PrefetchHandler");
        this.serviceRef = new WeakReference<>(service);
    }

    public void requestPrefetch(long defaultGameSize,
                                long maxFolderSize,
                                long maxDevicePercentage,
                                int recentGameAge) {
        Bundle data = new Bundle();
        data.putLong("defaultGameSize", defaultGameSize);
        data.putLong("maxFolderSize", maxFolderSize);
        data.putLong("maxDevicePercentage", maxDevicePercentage);
        data.putInt("recentGameAge", recentGameAge);

        Message message = obtainMessage(SHOULD_PREFETCH);
        message.setData(data);
        sendMessage(message);
    }

    public void requestPrefetchGames(List<String> preloadGames) {
        Bundle data = new Bundle();
        // Bundle stores string lists only as ArrayList, hence the conversion.
        data.putStringArrayList("gameUids", ListUtils.toArrayList(preloadGames));

        Message message = obtainMessage(PREFETCH_GAMES);
        message.setData(data);
        sendMessage(message);
    }

    public void clearCache() {
        sendEmptyMessage(CLEAR_CACHE);
    }

    public void requestResourcePrefetch(List<GameResources.GameResource> resources) {
        // Only each resource's URI crosses the queue; the resource's other fields are not sent.
        ArrayList<String> resourceUrls = new ArrayList<>();
        for (GameResources.GameResource resource : resources) {
            resourceUrls.add(resource.getUri());
        }

        Bundle data = new Bundle();
        data.putStringArrayList("gameResources", resourceUrls);

        Message message = obtainMessage(PREFETCH_RESOURCES);
        message.setData(data);
        sendMessage(message);
    }

    public void prefetchUrl(String url) {
        Bundle data = new Bundle();
        data.putString("url", url);

        Message message = obtainMessage(PREFETCH_URL);
        message.setData(data);
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message message) {
        PrefetchService service = serviceRef.get();
        // A collected service makes every message, unknown codes included, a silent no-op.
        if (service != null) {
            Bundle data = message.getData();
            switch(message.what) {
                case SHOULD_PREFETCH:
                    // getLong and getInt return 0 for a key absent from the Bundle, so a missing
                    // value arrives here as 0 rather than failing.
                    service.handlePrefetch(
                        data.getLong("defaultGameSize"),
                        data.getLong("maxFolderSize"),
                        data.getLong("maxDevicePercentage"),
                        data.getInt("recentGameAge")
                    );
                    break;
                case PREFETCH_GAMES:
                    service.handlePrefetchGames(data.getStringArrayList("gameUids"));
                    break;
                case CLEAR_CACHE:
                    service.handleClearCache();
                    break;
                case PREFETCH_RESOURCES:
                    service.handlePrefetchResources(data.getStringArrayList("gameResources"));
                    break;
                case PREFETCH_URL:
                    service.handlePrefetchUrl(data.getString("url"));
                    break;
                default:
                    // Only reached while the service is alive; an unknown code then throws on the
                    // handler thread.
                    throw new IllegalArgumentException("Unexpected message: " + message.what);
            }
        }
    }
}
