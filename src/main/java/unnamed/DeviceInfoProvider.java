package unnamed;

/**
 * Describes this device and app build: user agents, the Android version and the login identity.
 */
public interface DeviceInfoProvider extends LoginConfig {

    String getUserAgent();

    String getAndroidVersion();

    String getWebViewAgent();
}
