/*
 * File-system helpers: making sure a directory exists and is writable, measuring directory trees
 * and external storage, and deleting or probing files. ensureDirectory builds on the private
 * createDirectory, which logs and throws IOException when mkdirs fails, and it may fall back to
 * deleteRecursively. deleteFileUri also ends in deleteRecursively after turning a URI string into
 * a path. fileUriExists instead goes through the Context's ContentResolver.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final LogcatLogger log = AppLogger.getLogger(FileUtils.class);

    /**
     * With createParent true, a failed create is retried after first ensuring the parent. This
     * recurses upward until a create succeeds, or until getParentFile is null, in which case the
     * original exception is rethrown. The retry passes createParent false, so it cannot loop.
     */
    public static void ensureDirectory(File dir, boolean createParent) throws IOException {
        if (dir.exists() == false) {
            try {
                createDirectory(dir);
            }
            catch (IOException ex) {
                // create the parent first, then retry
                if (createParent) {
                    File parent = dir.getParentFile();
                    if (parent == null) {
                        throw ex;
                    }
                    ensureDirectory(parent, true);
                    ensureDirectory(dir, false);
                } else {
                    throw ex;
                }
            }
        } else {
            // the path exists
            if (!dir.isDirectory() || !dir.canWrite()) {
                log.debug("Unexpected state of directory " + dir.getAbsolutePath());
                if (createParent) {
                    log.warn("Deleting and recreating directory " + dir.getAbsolutePath());
                    deleteRecursively(dir);
                    createDirectory(dir);
                }
            }
        }
    }

    /**
     * Sums file lengths recursively; a path that is neither a file nor a listable directory, such
     * as a missing path, counts as 0.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        if (dir.isFile()) {
            size = dir.length();

        } else {
            File[] subFiles = dir.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    size += getDirectorySize(file);
                }
            }
        }
        return size;
    }

    public static long getExternalStorageSizeMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        // Gives total capacity, not free space, in whole MiB: block count times block size,
        // divided by 1048576 (2^20) with truncation. For example, 3,000,000 blocks of 4096 bytes
        // are 12,288,000,000 bytes, which gives 11718.
        return statFs.getBlockCountLong() * blockSize / 1048576;
    }

    private static void createDirectory(File dir) throws IOException {
        if (dir.mkdirs() == false) {
            String message = "Unable to create external directory " + dir.getAbsolutePath();
            log.error(message);
            throw new IOException(message);
        }
    }

    public static boolean deleteRecursively(File root) {
        // Stays false for a directory whose listing fails, as nothing of it is deleted.
        boolean result = false;
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                boolean intermediateResult = true;
                for (File child : files) {
                    // Children go first because File.delete only removes an empty directory. The
                    // &= keeps deleting after a failure but leaves false in the result.
                    intermediateResult &= deleteRecursively(child);
                }
                intermediateResult &= root.delete();
                result = intermediateResult;
            }
        } else {
            result = root.delete();
        }
        return result;
    }

    /**
     * Only the URI's path part is used, so the string is treated as a local file location. Null or
     * empty input returns false without touching the disk.
     */
    public static boolean deleteFileUri(String fileUri) {
        if (StringUtils.isNullOrEmpty(fileUri)) {
            return false;
        }
        Uri uri = Uri.parse(fileUri);
        File fileToDelete = new File(uri.getPath());
        return deleteRecursively(fileToDelete);
    }

    public static boolean fileUriExists(Context context, String fileUri) {
        if (StringUtils.isNullOrEmpty(fileUri)) {
            return false;
        }
        // Opening a stream is the existence test, and try-with-resources closes it at once. A
        // missing target raises FileNotFoundException and quietly gives false; other IO errors are
        // logged before returning false.
        try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(fileUri))) {
            if (stream != null) {
                return true;
            }
        }
        catch (FileNotFoundException e) {
            // return false below
        }
        catch (IOException e) {
            log.debug("ERROR while checking whether fileUri exist: " + fileUri, e);
        }
        return false;
    }
}
