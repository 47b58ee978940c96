/*
 * Drives resource prefetching through a bound PrefetchService and tells listeners when resources
 * arrive. The constructor binds the service. onActiveChanged captures the game config and preload
 * list once the base class reports its dependencies ready, and serviceConnection stores the
 * service when it connects; both call applyCacheLimits, so prefetching starts on whichever event
 * comes last. The service reports each prefetched URI through callback, which reposts it to the
 * main thread for the listeners. The service reference is read or written only while holding this
 * object's monitor, and the listener list has its own lock.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.zaltanor.androidnative.manager.cache.PrefetchService;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;

import java.util.List;

public class PrefetchCacheManager extends BaseManager implements CacheManager {

    public final LogcatLogger log = AppLogger.getLogger(this.getClass());

    private final GameLibrary preloadSource;
    private final CdnPages configProvider;
    private final ResourceCache resourceCache;
    private final PrefStore<CacheKey> cacheSettings;

    /**
     * Guarded by synchronizing on the list itself, apart from the lock on this manager, so adding
     * or removing a listener does not contend with service calls.
     */
    private final CallbackList<CacheListener> listeners = new CallbackList<>();

    /**
     * Both stay null until onActiveChanged(true). While gameConfig is null, applyCacheLimits does
     * nothing.
     */
    private GameConfig gameConfig;
    private List<String> preloadGames;

    /**
     * Null before the service connects and after it disconnects. Every read and write of it
     * happens inside a block synchronized on this manager.
     */
    private IPrefetchService prefetchService;

    public PrefetchCacheManager(Application ctx,
                                CdnPages config,
                                GameLibrary preloadSource,

                                CacheFactory cacheFactory,
                                ServiceFactory serviceFactory) {
        // Config and preload source are passed to the base class as dependencies.
        // onActiveChanged() reads from them once all are ready.
        super(config, preloadSource);

        this.preloadSource = preloadSource;
        this.configProvider = config;
        this.resourceCache = cacheFactory.getResourceCache();
        this.cacheSettings = serviceFactory.getCacheSettings();


        // Binding returns before the connection exists; the service arrives later in
        // serviceConnection.onServiceConnected.
        bindPrefetchService(ctx);
    }

    @Override
    protected void onActiveChanged(boolean allReady) {
        if (allReady) {
            gameConfig = configProvider.getGameConfig();
            preloadGames = preloadSource.getPreloadedGames();
            applyCacheLimits();
        }

    }

    @Override
    public void addListener(CacheListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        ensureLoaded();
    }

    @Override
    public void removeListener(CacheListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isCached(String resourceUrl) {
        // Asks the local resource cache directly, so this works even while the service is unbound.
        return resourceCache.contains(resourceUrl);
    }

    /**
     * Called once the boot has loaded the CDN config and the catalogue: starts watching them, so
     * prefetching starts as soon as both are ready and the service is bound.
     */
    @Override
    public void load() {
        ensureLoaded();
    }

    @Override
    public CachedResource getCachedResource(String uri) {
        CachedResource resource = null;
        // Holding the monitor keeps onServiceDisconnected from clearing the reference between the
        // null check and the call. The result is null when the service is unbound or the remote
        // call fails.
        synchronized (this) {
            if (prefetchService != null) {
                try {
                    resource = prefetchService.getCachedResource(uri);
                } catch (RemoteException e) {
                    log.error("Error while getting cached resource", e);
                }
            }
            return resource;
        }
    }

    @Override
    public void removeFromCache(final String uri) {
        // Each call removes on a fresh thread and returns at once. Locking resourceCache makes
        // concurrent removals run one at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (resourceCache) {
                    resourceCache.remove(uri);
                }
            }
        }).start();

    }

    @Override
    public void resetCacheLimits() {
        // Drops both stored limit overrides, then restarts prefetching from the config's limits.
        // If the config or the service is not ready yet, only the removals take effect.
        cacheSettings.remove(CacheKey.MAX_FOLDER_SIZE);
        cacheSettings.remove(CacheKey.MAX_FOLDER_PERCENTAGE_SIZE);
        applyCacheLimits();
    }

    private void applyCacheLimits() {
        // Runs from both onActiveChanged and onServiceConnected and does nothing until the config
        // is captured and the service is connected, so whichever arrives later triggers the real
        // start.
        if (gameConfig != null) {
            GameConfig.Cache cacheConfig = gameConfig.getCache();
            if (cacheConfig != null) {
                synchronized (this) {
                    if (prefetchService != null) {
                        try {
                            prefetchService.startPrefetch(
                                cacheConfig.getDefaultGameSize(),
                                cacheConfig.getMaxFolderSize(),
                                cacheConfig.getMaxDevicePercentage(),
                                cacheConfig.getRecentGameAge()
                            );

                            // Reached only if startPrefetch did not throw; a RemoteException there
                            // skips the game list too.
                            if (preloadGames != null && !preloadGames.isEmpty()) {
                                prefetchService.prefetchGames(preloadGames);
                            } else {
                                log.warn("Preloaded Games list is either null or empty");
                            }
                        } catch (RemoteException e) {
                            log.error("Unable to start prefetching", e);
                        }
                    }
                }
            }
        }
    }

    private void bindPrefetchService(Application ctx) {
        Intent serviceIntent = new Intent(ctx, PrefetchService.class);
        ctx.bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT
        );
    }

    private void notifyResourceCached(String uri) {
        synchronized (listeners) {
            // Runs on the main thread via callback. Listeners are called while the list lock is
            // held, so an add or remove from another thread waits until all have been notified.
            for (CacheListener listener : listeners.toArray(new CacheListener[0])) {
                listener.onResourceCached(uri);
            }
        }
    }

    private final PrefetchCallback.Stub callback = new PrefetchCallback.Stub() {
        @Override
        public void onPrefetched(String uri) {
            // Binder delivers incoming remote calls on a binder thread; posting to the main looper
            // makes every listener run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyResourceCached(uri);
                }
            });

        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Same monitor as getCachedResource and applyCacheLimits. The nested synchronized
            // (this) in applyCacheLimits re-enters it, since Java monitors are reentrant.
            synchronized (PrefetchCacheManager.this) {
                prefetchService = IPrefetchService.Stub.asInterface(service);
                try {
                    prefetchService.registerCallback(callback);
                } catch (RemoteException e) {
                    // A failed registration is only printed; the service is still kept and used.
                    e.printStackTrace();
                }
                log.info("PrefetchService connected");

                // Starts prefetching now if onActiveChanged has already captured the config.
                applyCacheLimits();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (PrefetchCacheManager.this) {
                log.info("PrefetchService disconnected");
                // Later calls are skipped until a reconnect, which registers the callback and
                // applies the limits again.
                prefetchService = null;
            }
        }
    };
}
