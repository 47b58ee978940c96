package unnamed;

/**
 * The general settings: the app's version, the update download switches and the update check.
 */
public interface GeneralSettingsContract {

    interface View extends BootView {

        void setVersion(String version);

        void setAutoDownloadEnabled(boolean enabled);

        void setCellularDownloadsEnabled(boolean enabled);

        void showUpdateDownloaded();
    }

    interface Presenter extends unnamed.Presenter {

        void checkForUpdates();

        void setAutoDownloadEnabled(boolean value);

        void setCellularDownloadsEnabled(boolean value);
    }
}
