package unnamed;

import org.json.JSONObject;

/**
 * A plain GET of an endpoint under the server's API path, outside any connection.
 */
public interface RawRequest {

    String getEndpoint();

    int getRetryCount();

    void handleResponse(JSONObject json);

    void handleError(ErrorInfo errorInfo);
}
