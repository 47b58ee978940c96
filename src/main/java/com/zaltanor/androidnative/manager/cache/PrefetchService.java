/*
 * Keeps a directory of downloaded game resource files under a size limit and an age limit, and
 * hands cached files out to bound clients. Binder calls only pass their arguments to the handler
 * created in onCreate, while the public handle methods do the work. handlePrefetch sets the limits
 * and trims. handlePrefetchGames asks the hub for each game's resource list, whose success
 * callback queues those URLs for download. Each new file, and each trim that deletes something, is
 * broadcast to the registered callbacks.
 */
package com.zaltanor.androidnative.manager.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zaltanor.androidnative.model.api.game.GameResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.CachedResource;
import unnamed.ErrorInfo;
import unnamed.FileUtils;
import unnamed.GameResourcesMethod;
import unnamed.LogcatLogger;
import unnamed.PrefetchCallback;
import unnamed.PrefetchHandler;
import unnamed.IPrefetchService;
import unnamed.ResourceCache;
import unnamed.ResponseCallback;
import unnamed.ServiceLocator;

/**
 * Downloads the resource files of games into the game cache and keeps the cache within its limits
 * (sizes in MB, the age of the least recently used files in days).
 */
public class PrefetchService extends Service {

    private static final long MB = 1024 * 1024;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final LogcatLogger logger = AppLogger.getLogger(PrefetchService.class);
    private final RemoteCallbackList<PrefetchCallback> callbacks = new RemoteCallbackList<>();
    private ResourceCache resourceCache;
    private PrefetchHandler handler;
    /**
     * These three hold bytes and milliseconds once handlePrefetch has converted them; until then
     * they are zero.
     */
    private long defaultGameSize;
    private long maxCacheSize;
    private long recentGameAge;

    private final IPrefetchService.Stub binder = new IPrefetchService.Stub() {
        @Override
        public void startPrefetch(long defaultGameSize, long maxFolderSize, long maxDevicePercentage, int recentGameAge) {
            handler.requestPrefetch(defaultGameSize, maxFolderSize, maxDevicePercentage, recentGameAge);
        }

        @Override
        public void prefetchGames(List<String> gameUids) {
            handler.requestPrefetchGames(gameUids);
        }

        @Override
        public void registerCallback(PrefetchCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public CachedResource getCachedResource(String uri) {
            File file = resourceCache.getFile(uri);
            if (!file.isFile()) {
                return null;
            }
            // Touching the modified time marks the file as just used, so trimCache, which deletes
            // the oldest-modified files first, keeps it longer.
            file.setLastModified(System.currentTimeMillis());
            return new CachedResource(uri, file.getPath());
        }
    };

    private final ResponseCallback<GameResources> resourcesCallback = new ResponseCallback<GameResources>() {
        @Override
        public void onSuccess(GameResources resources) {
            handler.requestResourcePrefetch(resources.getResources());
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AppLogger.logResponseErrorWithMessage(logger, "Unable to get game resources", errorInfo);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        resourceCache = new ResourceCache(this);
        handler = new PrefetchHandler(this);
        handler.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.quit();
        callbacks.kill();
        super.onDestroy();
    }

    public void handlePrefetch(long defaultGameSize, long maxFolderSize, long maxDevicePercentage, int recentGameAge) {
        this.defaultGameSize = defaultGameSize * MB;
        // The limit is the smaller of the folder limit and the given percentage of external
        // storage, both in MB, then converted to bytes; e.g. a 500 MB folder limit and 16000 MB of
        // storage at 2% give min(500, 320) = 320 MB.
        this.maxCacheSize = Math.min(maxFolderSize, FileUtils.getExternalStorageSizeMb() * maxDevicePercentage / 100) * MB;
        // recentGameAge arrives in days; 0 turns off trimCache's age rule.
        this.recentGameAge = recentGameAge * DAY_MS;
        trimCache();
    }

    /**
     * Asks for the resources of as many of the games as the cache has room for at the default game
     * size.
     */
    public void handlePrefetchGames(ArrayList<String> gameUids) {
        // With 320 MB allowed, 250 MB used and 30 MB per game, room goes 70 then 40, so two games
        // are requested and the third finds 10 MB and stops. The reservation lives only in this
        // loop.
        long room = maxCacheSize - FileUtils.getDirectorySize(resourceCache.getDirectory());
        for (String gameUid : gameUids) {
            if (room < defaultGameSize) {
                logger.info("The game cache has no room for more games");
                break;
            }
            room -= defaultGameSize;
            ServiceLocator.getRtgHub().request(new GameResourcesMethod(gameUid, resourcesCallback));
        }
    }

    public void handlePrefetchResources(ArrayList<String> resourceUrls) {
        for (String url : resourceUrls) {
            prefetch(url);
        }
        trimCache();
    }

    public void handlePrefetchUrl(String url) {
        prefetch(url);
        trimCache();
    }

    public void handleClearCache() {
        FileUtils.deleteRecursively(resourceCache.getDirectory());
    }

    private void prefetch(String url) {
        // Already cached URLs are skipped, and callbacks hear only of files this call downloaded
        // and renamed into place.
        if (!resourceCache.contains(url) && download(url, resourceCache.getFile(url))) {
            notifyPrefetched(url);
        }
    }

    private boolean download(String url, File file) {
        // Bytes go to a sibling .part file and are renamed to the real path only after the stream
        // ends, so the cache path never holds a partial download. A failed rename returns false
        // and fires no callback.
        File partFile = new File(file.getPath() + ".part");
        try {
            FileUtils.ensureDirectory(file.getParentFile(), true);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            return partFile.renameTo(file);
        } catch (IOException e) {
            logger.error("Unable to prefetch " + url, e);
            // Removes any partial file after a failed connection, read or write.
            partFile.delete();
            return false;
        }
    }

    private void notifyPrefetched(String url) {
        // beginBroadcast must be paired with finishBroadcast; a client whose call throws is
        // logged, and the others still get the URL.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onPrefetched(url);
            } catch (RemoteException e) {
                logger.error("Unable to report a prefetched resource", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Deletes the least recently used files until the cache is within its size, and those older
     * than the recent game age.
     */
    private void trimCache() {
        List<File> files = new ArrayList<>();
        listFiles(resourceCache.getDirectory(), files);
        // Oldest modified time first, and getCachedResource refreshes it on each use, so the least
        // recently used file goes first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        long cutoff = System.currentTimeMillis() - recentGameAge;
        boolean trimmed = false;
        for (File file : files) {
            // Files are sorted oldest first, so once a file is within both limits, every later
            // file is too. With a 100 MB limit and files of 60, 30 and 40 MB, the 60 MB file goes,
            // leaving 70 MB, and the loop stops there if the next file is recent.
            boolean tooOld = recentGameAge > 0 && file.lastModified() < cutoff;
            if (size <= maxCacheSize && !tooOld) {
                break;
            }
            // The size drops even when delete fails, so an undeletable file still counts as gone.
            size -= file.length();
            trimmed |= file.delete();
        }
        if (trimmed) {
            // A null URI tells the callbacks the cache has shrunk.
            notifyPrefetched(null);
        }
    }

    private static void listFiles(File dir, List<File> files) {
        // listFiles gives null for a missing directory or a read error, and that branch is
        // skipped.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(child, files);
                } else {
                    files.add(child);
                }
            }
        }
    }
}
