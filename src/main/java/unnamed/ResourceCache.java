package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The game cache folder, which keeps each prefetched resource under its URL's host and path.
 */
public class ResourceCache {

    private final File directory;

    public ResourceCache(Context context) {
        directory = new File(context.getExternalFilesDir(null), "cache/games");
    }

    public File getDirectory() {
        return directory;
    }

    public File getFile(String url) {
        Uri uri = Uri.parse(url);
        return new File(new File(directory, uri.getHost()), uri.getPath());
    }

    public boolean contains(String url) {
        return getFile(url).isFile();
    }

    public void remove(String url) {
        getFile(url).delete();
    }
}
