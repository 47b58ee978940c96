package unnamed;

/**
 * The app's server settings and whether this run of the app still has to boot.
 */
public interface AppState extends ServerConfig {

    String getBaseUrl();

    boolean isBootRequired();
}
