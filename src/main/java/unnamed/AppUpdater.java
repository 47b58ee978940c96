/*
 * Decides whether a newer app build is available, downloads its APK and hands it to the system
 * installer, publishing each step as an UpdateManager.State to registered listeners. Each time the
 * manager becomes active it compares a fixed current version with the latest and minimum versions
 * from the CDN version info, and an older current version starts a download that reports back
 * through onSuccess or onError. The state and the listener list share one lock, so setState,
 * addListener and the check in onActiveChanged do not interleave. Preferences keep the upgrade id
 * and the APK URL across launches, so a later up-to-date start can report completion and cancel
 * the old download.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zaltanor.androidnative.model.cdn.data.VersionInfo;

import java.io.File;
import java.util.Scanner;

public class AppUpdater extends BaseManager implements DownloadService.DownloadCallback, AppLifecycle.ForegroundListener, UpdateManager {

    private final CallbackList<UpdateManager.Listener> listeners = new CallbackList<>();
    private final SettingsManager settings;
    private final DownloadService downloader;
    private final CdnPages versionRepository;
    private final PrefStore<UpdatePref> preferences;
    private Application application;
    /**
     * Stays IN_PROGRESS until the first check reaches a result; addListener does not replay the
     * state while it holds this value.
     */
    private UpdateManager.State state = UpdateManager.State.IN_PROGRESS;
    /**
     * True when the current version is below the minimum version; isBlocking returns it, and it
     * lets the download use the cellular network whatever the user chose.
     */
    private boolean mandatory = false;
    private boolean updateAvailable = false;
    /**
     * Local URI of the finished download, set in onSuccess and read by install.
     */
    private String apkPath;
    /**
     * Upgrade id read from preferences on each activation; onForeground reports it as incomplete
     * while an update is still available.
     */
    private String pendingUpgradeId;

    public AppUpdater(Application application, SettingsManager settings, DownloadService downloader,
                      CdnPages versionRepository, ServiceFactory dataFactory,
                      AppLifecycle appLifecycle) {
        super(settings, downloader, versionRepository);
        this.application = application;
        this.settings = settings;
        this.downloader = downloader;
        this.versionRepository = versionRepository;
        this.preferences = dataFactory.getUpdatePrefs();
        // Registers for foreground events so onForeground can report an upgrade the user left
        // unfinished.
        appLifecycle.addListener(this);
    }

    @Override
    public void initialize() {
    }

    @Override
    protected void onActiveChanged(boolean isActive) {
        if (isActive) {
            synchronized (listeners) {
                // Check current version
                String currentVersion = "18.07.0.558";
                // Get versions from VersionInfo
                VersionInfo info = versionRepository.getVersionInfo();
                // Missing version info leaves the manager not ready, while incomplete info below
                // still marks it ready with an ERROR state.
                if (info == null) {
                    logger.debug("VersionInfo is null");
                    setState(UpdateManager.State.ERROR);
                    setReady(false);
                    return;
                }

                String latestVersion = info.getLatestVersion();
                String minVersion = info.getMinimumVersion();
                String latestVersionAPKUrl = info.getLatestVersionAPKUrl();

                // The empty default means no upgrade id was stored through setRequestId.
                pendingUpgradeId = preferences.getString(UpdatePref.UPGRADE_ID, "");

                // Check required data
                if (StringUtils.isNullOrEmpty(currentVersion) || StringUtils.isNullOrEmpty(latestVersion) || StringUtils.isNullOrEmpty(minVersion) ||
                        StringUtils.isNullOrEmpty(latestVersionAPKUrl)) {
                    logger.debug("VersionInfo doesn't contain required data");
                    setState(UpdateManager.State.ERROR);
                    setReady(true);
                    return;
                }

                if (compareVersions(currentVersion, latestVersion) < 0) {
                    updateAvailable = true;

                    mandatory = compareVersions(currentVersion, minVersion) < 0;
                    setState(UpdateManager.State.UPDATE_DETECTED);

                    // A mandatory update may download over cellular regardless of settings;
                    // otherwise settings.allowsCellularUpdates decides.
                    startDownload(latestVersionAPKUrl, mandatory || settings.allowsCellularUpdates());
                } else {
                    // Upgrade has completed
                    if (!StringUtils.isNullOrEmpty(pendingUpgradeId)) {
                        reportUpgradeComplete(pendingUpgradeId);
                        // Clearing the id keeps a later start from reporting the same completed
                        // upgrade again.
                        preferences.putString(UpdatePref.UPGRADE_ID, "");
                    }
                    updateAvailable = false;
                    // Remove APK from SD Card
                    String apkUrlToDelete = preferences.getString(UpdatePref.APK_URL, null);
                    // The app is already current, so the download recorded for the previous APK
                    // URL is cancelled and the URL forgotten.
                    if (!StringUtils.isNullOrEmpty(apkUrlToDelete)) {
                        downloader.cancel(apkUrlToDelete);
                        preferences.remove(UpdatePref.APK_URL);
                    }
                    if (LaunchInfo.isFirstLaunchAfterUpdate()) {
                        setState(UpdateManager.State.FIRST_BOOT_AFTER_UPDATE);
                    } else {
                        setState(UpdateManager.State.UP_TO_DATE);
                    }
                }
            }
        }
        // Reached after a finished check or on deactivation, so readiness follows the active flag.
        setReady(isActive);
    }

    // Lifecycle listener

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Coming back to the foreground while an update is still available means the installer was
        // not completed, so a failure is reported for the pending id.
        if (updateAvailable) {
            reportIncompleteUpgrade(pendingUpgradeId);
        }
    }

    @Override
    public void addListener(UpdateManager.Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // A new listener gets the current state at once unless no check has finished; holding
            // the lock keeps this replay from racing a setState call.
            if (state != UpdateManager.State.IN_PROGRESS) {
                listener.onUpdateStateChanged(state);
            }
        }
        ensureLoaded();
    }

    @Override
    public void removeListener(UpdateManager.Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setRequestId(String upgradeId) {
        // Stored so the next activation that finds the app up to date reports this id as a
        // completed upgrade.
        preferences.putString(UpdatePref.UPGRADE_ID, upgradeId);
    }

    @Override
    public boolean isBlocking() {
        return mandatory;
    }

    @Override
    public void checkForUpdates() {
        versionRepository.reload();
    }

    /**
     * Initiate installation of a new APK.
     */
    @Override
    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 (API 24) a file URI cannot be handed to another app, so the path is
        // wrapped in a content URI from the app's FileProvider, whose authority is the package
        // name plus .FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkPathUri = Uri.parse(apkPath);
            String filePath = apkPathUri.getPath();
            Uri apkUri = FileProvider.getUriForFile(application, application.getPackageName() + ".FileProvider", new File(filePath));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the activity is started from the Application context;
        // READ_URI_PERMISSION lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        application.startActivity(intent);
    }

    @Override
    public UpdateManager.State getState() {
        return state;
    }

    @Override
    public void onSuccess(String url, String localUri, String filePath) {
        apkPath = localUri;
        setState(UpdateManager.State.UPDATE_DOWNLOADED);
    }

    @Override
    public void onError(String url, DownloadService.DownloadError status) {
        logger.error("Failed to download init file from url: " + url + " with error status: " + status.toString());
        setState(UpdateManager.State.UPDATE_DOWNLOAD_FAILED);
    }

    private void notifyStateListeners() {
        synchronized (listeners) {
            // Listeners are called from a snapshot array, so one added or removed during a
            // callback does not change this pass.
            UpdateManager.Listener[] notify = listeners.toArray(new UpdateManager.Listener[listeners.size()]);
            for (UpdateManager.Listener listener : notify) {
                listener.onUpdateStateChanged(state);
            }
        }
    }

    /**
     * Assigning and notifying under one lock means listeners see states in the order they were
     * set.
     */
    private void setState(UpdateManager.State newState) {
        synchronized (listeners) {
            this.state = newState;
            notifyStateListeners();
        }
    }

    private void startDownload(String latestVersionAPKUrl, boolean allowMobileNetwork) {
        // Check if we already have an APK on SD Card that is different from newest version
        String savedAPKUrl = preferences.getString(UpdatePref.APK_URL, null);
        // The saved URL records which APK download belongs to the app; a different saved URL is an
        // older build, so its download is cancelled before the new URL is recorded.
        if (StringUtils.isNullOrEmpty(savedAPKUrl)) {
            preferences.putString(UpdatePref.APK_URL, latestVersionAPKUrl);
        } else if (!savedAPKUrl.equals(latestVersionAPKUrl)) {
            // We found an old APK on our SD card that is outdated.
            // Delete outdated version and update with newest version.
            downloader.cancel(savedAPKUrl);
            preferences.putString(UpdatePref.APK_URL, latestVersionAPKUrl);
        }

        // The download result comes back to this object through onSuccess or onError.
        downloader.startDownload(
                latestVersionAPKUrl,
                "updates",
                allowMobileNetwork,
                false,
                this);
    }

    /**
     * Compare two version strings.
     * <p>
     * Use this instead of String.compareTo() for a non-lexicographical
     * comparison that works for version strings. e.g. "1.10".compareTo("1.6").
     *
     * @param str1 a string of ordinal numbers separated by decimal points. (dots)
     * @param str2 a string of ordinal numbers separated by decimal points. (dots)
     * @return The result is a negative integer if str1 is _numerically_ less than str2.
     * The result is a positive integer if str1 is _numerically_ greater than str2.
     * The result is zero if the strings are _numerically_ equal.
     */
    private static int compareVersions(String str1, String str2) {
        // Clean first argument
        str1 = str1.replaceAll("[^\\d.]", "");
        Scanner scanner1 = new Scanner(str1);
        // Clean second argument
        str2 = str2.replaceAll("[^\\d.]", "");
        Scanner scanner2 = new Scanner(str2);
        // Set delimiter to dot only
        scanner1.useDelimiter("\\.");
        scanner2.useDelimiter("\\.");

        // Parts are compared pairwise as integers, so 1.10 against 1.6 compares 10 with 6 and
        // returns 1, where string comparison would order 1.10 first.
        while (scanner1.hasNextInt() && scanner2.hasNextInt()) {
            int version1 = scanner1.nextInt();
            int version2 = scanner2.nextInt();
            if (version1 < version2) {
                return -1;
            } else if (version1 > version2) {
                return 1;
            }
        }

        // Remaining parts of the longer version only count when they are not zero
        while (scanner1.hasNextInt()) {
            // Example: 1.2.0 against 1.2 arrives here with only the 0 left, which is not above
            // zero, so the versions compare as equal.
            if (scanner1.nextInt() > 0) {
                return 1;
            }
        }
        while (scanner2.hasNextInt()) {
            if (scanner2.nextInt() > 0) {
                return -1;
            }
        }
        return 0;
    }

    private void reportUpgradeComplete(String upgradeId) {
        UpgradeReport log = new UpgradeReport();
        log.successCount++;
        log.upgradeId = upgradeId;
        log.send();
    }

    private void reportIncompleteUpgrade(String upgradeId) {
        UpgradeReport log = new UpgradeReport();
        log.failureCount++;
        log.reason = "User did not complete upgrade";
        log.upgradeId = upgradeId;
        log.send();
    }
}
