/*
 * Copies the app version and two download preferences from AppConfig onto the general settings
 * view, and writes toggle changes back to AppConfig. bindView snapshots both preferences into
 * fields when a view attaches. retry compares the current AppConfig values with those snapshots,
 * sends one analytics event for each preference that changed, and then defers to the base class.
 * The presenter listens to the UpdateManager only between attach and detach, and only the
 * UPDATE_DOWNLOADED state reaches the view.
 */
package unnamed;

public class GeneralSettingsPresenter extends BootPresenter implements UpdateManager.Listener, GeneralSettingsContract.Presenter {
    private final UpdateManager updateManager;
    private final AppConfig appSettings;

    /**
     * Snapshots taken in bindView. The setters below do not update them, so they hold the values
     * as of the last attach.
     */
    private boolean autoDownloadEnabled;
    private boolean cellularDownloadsEnabled;

    public GeneralSettingsPresenter() {
        appSettings = ServiceLocator.getAppConfig();
        updateManager = ServiceLocator.getUpdateManager();
    }

    @Override
    protected void onAttach(BaseView view) {
        // The cast throws ClassCastException if the attached view is not a
        // GeneralSettingsContract.View.
        GeneralSettingsContract.View cv = (GeneralSettingsContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        GeneralSettingsContract.View cv = (GeneralSettingsContract.View) view;
        unbindView(cv);
    }

    protected void bindView(GeneralSettingsContract.View view) {
        view.setVersion(appSettings.getVersion());
        autoDownloadEnabled = appSettings.isAutoDownloadEnabled();
        view.setAutoDownloadEnabled(autoDownloadEnabled);
        cellularDownloadsEnabled = appSettings.isCellularDownloadsEnabled();
        view.setCellularDownloadsEnabled(cellularDownloadsEnabled);
        updateManager.addListener(this);
    }

    protected void unbindView(GeneralSettingsContract.View view) {
        updateManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.GENERAL_SETTINGS.name();
    }

    @Override
    public void retry() {
        // Example: the view attached with auto-download off and the user turned it on, so
        // AppConfig reports true while the field holds false, and an ENABLED event is sent.
        // Turning it on and back off before retry sends nothing, because only the net change is
        // compared.
        if (autoDownloadEnabled != appSettings.isAutoDownloadEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.category = AnalyticsEvent.Category.AUTOMATIC_DOWNLOAD_UPDATES.name();
            event.action = appSettings.isAutoDownloadEnabled()
                    ? AnalyticsEvent.Action.AUTO_DOWNLOAD_UPDATES_ENABLED.name()
                    : AnalyticsEvent.Action.AUTO_DOWNLOAD_UPDATES_DISABLED.name();
            event.send();
        }

        if (cellularDownloadsEnabled != appSettings.isCellularDownloadsEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.category = AnalyticsEvent.Category.ALLOW_CELLULAR_DOWNLOADS.name();
            event.action = appSettings.isCellularDownloadsEnabled()
                    ? AnalyticsEvent.Action.ALLOW_CELLULAR_DOWNLOADS_ENABLED.name()
                    : AnalyticsEvent.Action.ALLOW_CELLULAR_DOWNLOADS_DISABLED.name();
            event.send();
        }


        // Runs after the event checks in every case, whether or not anything changed.
        super.retry();
    }

    @Override
    public void checkForUpdates() {
        // Progress comes back through onUpdateStateChanged while this presenter is registered.
        updateManager.checkForUpdates();
    }

    @Override
    public void setAutoDownloadEnabled(boolean value) {
        // AppConfig is written first and the view is updated afterwards, so with no view attached
        // the setting is still stored.
        appSettings.setAutoDownloadEnabled(value);
        GeneralSettingsContract.View view = (GeneralSettingsContract.View) getView();
        if (view != null) {
            view.setAutoDownloadEnabled(value);
        }
    }

    @Override
    public void setCellularDownloadsEnabled(boolean value) {
        appSettings.setCellularDownloadsEnabled(value);
        GeneralSettingsContract.View view = (GeneralSettingsContract.View) getView();
        if (view != null) {
            view.setCellularDownloadsEnabled(value);
        }
    }

    @Override
    public void onUpdateStateChanged(UpdateManager.State state) {
        GeneralSettingsContract.View view = (GeneralSettingsContract.View) getView();
        // All other states are ignored here.
        if (view != null && state == UpdateManager.State.UPDATE_DOWNLOADED) {
            view.showUpdateDownloaded();
        }
    }

}
