package unnamed;

/**
 * Where the app's server and CDN configuration are, as the external configurator sets them.
 */
public interface ServerConfig {

    String getServerUrl();

    String getConfigUri();

    boolean isLocalConfig();

    boolean hasProvider();

    boolean isJackpotAnimationDisabled();
}
