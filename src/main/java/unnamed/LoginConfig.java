package unnamed;

/**
 * What a full login tells the server about the client: its type, its version and the device.
 */
public interface LoginConfig {

    String getClientType();

    String getClientVersion();

    String getDeviceId();
}
