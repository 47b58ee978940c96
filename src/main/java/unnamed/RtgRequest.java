package unnamed;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A request whose reply is parsed as T and handed to its callback. Its own fields are transient:
 * only a subclass's call fields go to the server.
 */
public abstract class RtgRequest<T> {

    private static Gson gson;

    protected final transient Class<T> type;
    private final transient ResponseCallback<T> callback;
    private final transient int responseVersion;

    public RtgRequest(Class<T> type, ResponseCallback<T> callback, int responseVersion) {
        this.type = type;
        this.callback = callback;
        this.responseVersion = responseVersion;
    }

    public static void setGson(Gson gson) {
        RtgRequest.gson = gson;
    }

    public int getRetryCount() {
        return 1;
    }

    public void handleResponse(JSONObject json) {
        callback.onSuccess(gson.fromJson(json.toString(), type));
    }

    public void handleError(ErrorInfo errorInfo) {
        callback.onError(errorInfo);
    }

    public abstract boolean isCacheable();

    public abstract String getRequestKey();
}
