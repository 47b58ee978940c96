package unnamed;

/**
 * The player's download settings and the app's version.
 */
public interface SettingsManager extends Observable {

    void setAllowCellularUpdates(boolean updates);

    void setAllowCellularDownloads(boolean downloads);

    boolean allowsCellularUpdates();

    boolean allowsCellularDownloads();

    String getVersion();
}
