/*
 * Sends batches of RtgMethod calls to the server and routes each JSON result back to the method
 * that asked for it. The first request opens a connection: sendBatch posts the method names
 * together with the methods and stores the returned ConnectionId. While that batch is in flight,
 * further requests wait in pendingQueue until releasePending sends them again. Once an id exists,
 * request goes through sendFollowUp instead. While no base data is held, a SkinHeaderMethod for
 * the current skin id is put first in a batch; its result returns through onResult, which stores
 * the data and marks the manager loaded, and disconnect drops the id and the data.
 */
package unnamed;

import android.support.v4.util.ArraySet;

import com.google.gson.Gson;
import com.zaltanor.androidnative.model.api.connection.BaseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends BaseManager implements BaseDataManager, ResultCallback<BaseData> {
    /**
     * Enum names of ApiMethod in declaration order, built once and sent with every connect batch.
     */
    private static final String[] NAMES = buildMethodNames();

    public Gson gson;
    public ApiService apiService;

    /**
     * Methods that arrive while a connect batch is in flight. It is a set, so a method equal to
     * one already waiting is queued once. It is guarded by its own lock, which request and
     * releasePending both take.
     */
    private final Set<RtgMethod> pendingQueue = new ArraySet<>();
    private final Set<Listener> listeners = new ArraySet<>();
    /**
     * Null until a connect batch succeeds; it decides whether request opens a connection or sends
     * a follow-up.
     */
    private String connectionId;
    private BaseData data;
    /**
     * Set only by sendBatch and cleared only by releasePending, so only the connect batch holds
     * other requests back; follow-ups are not queued.
     */
    private boolean inFlight = false;
    /**
     * True while a SkinHeaderMethod is outstanding, so addSkinHeader does not add a second one;
     * onResult and onError clear it.
     */
    private boolean sessionPending = false;
    /**
     * -1 means no skin id is set; see hasSkinId.
     */
    private int skinId = -1;

    public ApiClient() {
        AppConfig.getComponent().inject(this);
        RtgMethod.setGson(gson);
    }

    @Override
    public synchronized void refresh() {
        // With no connection, an empty request still opens one: if a skin id is set, sendBatch
        // adds the skin header to the empty list, so the batch holds just that header.
        if (connectionId == null) {
            request();
        } else {
            request(getRefreshRequests());
        }
    }

    @Override
    public synchronized void onResult(BaseData data) {
        // Results that arrive after disconnect are dropped, so cleared data is not restored.
        if (connectionId != null) {
            sessionPending = false;
            this.data = data;
            setLoaded(true);
        }
    }

    @Override
    public synchronized void onError(ErrorInfo error) {
        sessionPending = false;
        setError(error);
    }

    @Override
    public void setSkinId(int id) {
        // A loaded session fetches the base data again for another skin.
        boolean changed = id != this.skinId;
        this.skinId = id;
        // Setting the same id again, or any id before loading, only stores it.
        if (isLoaded() && changed) {
            request(getRefreshRequests());
        }
    }

    @Override
    public int getSkinId() {
        return skinId;
    }

    @Override
    public synchronized void disconnect() {
        if (connectionId != null) {
            connectionId = null;
            // Listeners get the old data before it is cleared, and they iterate over a copy so a
            // listener may remove itself.
            synchronized (listeners) {
                for (Listener listener : listeners.toArray(new Listener[listeners.size()])) {
                    listener.onData(data);
                }
            }
            data = null;
            setLoaded(false);
        }
    }

    @Override
    public synchronized void request(final RtgMethod... methods) {
        synchronized (pendingQueue) {
            // inFlight is checked under the queue lock that releasePending holds while it resets
            // the flag and empties the queue, so a method is either queued before the release or
            // sent after it.
            if (inFlight) {
                Collections.addAll(pendingQueue, methods);
                return;
            }
        }
        // Without a skin id only a single raw method may go; anything else fails each method with
        // SKIN_ID_NOT_SET.
        if (hasSkinId() || isSingleRaw(methods)) {
            final List<RtgMethod> list = new ArrayList<>(methods.length);
            // The batch uses the highest retry count of its methods, at least 1; counts 0, 3 and 2
            // give 3.
            int retries = 1;
            for (RtgMethod method : methods) {
                list.add(method);
                retries = Math.max(retries, method.getRetryCount());
            }
            if (connectionId == null) {
                sendBatch(list, retries);
            } else {
                sendFollowUp(list, retries);
            }
        } else {
            failAll(methods, new ErrorInfo(ErrorCode.SKIN_ID_NOT_SET));
        }
    }

    @Override
    public void requestRaw(final RawRequest raw) {
        Call<ResponseBody> call = apiService.raw(raw.getEndpoint());
        enqueue(call, raw.getRetryCount(), new ResultCallback<ResponseBody>() {
            @Override
            public void onResult(ResponseBody result) {
                try {
                    raw.handleResponse(new JSONObject(result.string()));
                } catch (JSONException | IOException ex) {
                    raw.handleError(new ErrorInfo(ErrorCode.UNEXPECTED_RESPONSE));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                raw.handleError(error);
            }
        });
    }

    @Override
    public BaseData getData() {
        ensureLoaded();
        return data;
    }

    @Override
    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private synchronized void sendBatch(final List<RtgMethod> methods, int retries) {
        // The header is inserted at index 0 before the batch is built, so entry i of ReturnValues
        // belongs to list element i.
        addSkinHeader(methods);
        final BatchRequest batch = new BatchRequest(NAMES, methods);
        final Call<ResponseBody> call = apiService.connect(batch);
        inFlight = true;
        enqueue(call, retries, new ResultCallback<ResponseBody>() {
            @Override
            public void onResult(ResponseBody result) {
                // A request made from a method handler here is queued, since inFlight is still
                // set, and goes out as a follow-up on the stored connection when releasePending
                // runs in finally.
                synchronized (ApiClient.this) {
                    try {
                        JSONObject object = new JSONObject(result.string());
                        connectionId = object.getString("ConnectionId");
                        dispatchResults(methods, object.getJSONArray("ReturnValues"));
                    } catch (JSONException | IOException ex) {
                        reportParseError(methods.toArray(new RtgMethod[methods.size()]), ex);
                    } finally {
                        releasePending();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // An SSL failure becomes the client's own error, which also clears sessionPending,
                // and the batch's methods are not told; any other error goes to each method.
                if (ErrorCode.SSL_ERROR.equals(error.getErrorCode())) {
                    ApiClient.this.onError(error);
                } else {
                    failAll(methods.toArray(new RtgMethod[methods.size()]), error);
                }
                // The queue is released after a failure too, so waiting requests go out again as a
                // new connect batch, since connectionId is still null.
                releasePending();
            }
        });
    }

    private synchronized void sendFollowUp(final List<RtgMethod> methods, final int retries) {
        addSkinHeader(methods);
        // The list can stay empty when a request with no methods needs no header, and then nothing
        // is sent.
        if (!methods.isEmpty()) {
            enqueue(apiService.call(connectionId, methods), retries, new ResultCallback<ResponseBody>() {
                @Override
                public void onResult(ResponseBody result) {
                    try {
                        dispatchResults(methods, new JSONArray(result.string()));
                    } catch (JSONException | IOException ex) {
                        reportParseError(methods.toArray(new RtgMethod[methods.size()]), ex);
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    // An HTTP 404 drops the connection and the base data, so the next request
                    // opens a new connection; the methods are failed either way.
                    if (error.isHttpError() && error.getErrorCode() == ErrorCode.NOT_FOUND) {
                        disconnect();
                    }
                    failAll(methods.toArray(new RtgMethod[methods.size()]), error);
                }
            });
        }
    }

    private boolean isSingleRaw(RtgMethod... methods) {
        return methods.length == 1 && methods[0] instanceof RawMethod;
    }

    private boolean isRawList(List<RtgMethod> methods) {
        return methods.size() == 1 && methods.get(0) instanceof RawMethod;
    }

    private void addSkinHeader(List<RtgMethod> methods) {
        // A lone raw method goes without the header.
        if (!isRawList(methods)) {
            synchronized (this) {
                // The header is added only when no base data is held and none is already
                // requested.
                if (!sessionPending && data == null) {
                    methods.add(0, new SkinHeaderMethod(skinId, this));
                    sessionPending = true;
                }
            }
        }
    }

    private synchronized void releasePending() {
        synchronized (pendingQueue) {
            inFlight = false;
            if (!pendingQueue.isEmpty()) {
                List<RtgMethod> pendingList = new ArrayList<>();
                pendingList.addAll(pendingQueue);
                pendingQueue.clear();
                if (hasSkinId()) {
                    // The header goes first.
                    addSkinHeader(pendingList);
                    // The send below calls addSkinHeader again, but sessionPending, now set, keeps
                    // a second header out.
                    request(pendingList.toArray(new RtgMethod[pendingList.size()]));
                } else {
                    // Without a skin id a raw method can only go alone.
                    for (RtgMethod method : pendingList) {
                        // Each method goes alone, so a single raw method passes and any other
                        // fails with SKIN_ID_NOT_SET.
                        request(method);
                    }
                }
            }
        }
    }

    private void reportParseError(RtgMethod[] methods, Exception ex) {
        Logger.error("Unable to parse response for methods: " + methodNames(methods), ex);
        failAll(methods, new ErrorInfo(ErrorCode.UNEXPECTED_RESPONSE));
    }

    private void failAll(RtgMethod[] methods, ErrorInfo error) {
        for (RtgMethod method : methods) {
            method.handleError(error);
        }
    }

    private void dispatchResults(List<RtgMethod> methods, JSONArray array) throws JSONException {
        for (int i = 0; i < methods.size(); ++i) {
            // If ReturnValues has fewer entries than there are methods, getJSONObject throws and
            // the caller fails every method in the list, including ones already dispatched; extra
            // entries are ignored.
            final JSONObject jsonObject = array.getJSONObject(i);
            final RtgMethod method = methods.get(i);
            dispatchResult(method, jsonObject);
        }
    }

    private void dispatchResult(final RtgMethod method, JSONObject jsonObject) {
        if (jsonObject.has("Error")) {
            try {
                // The Error value is parsed into an ErrorInfo; a JSONException gives
                // MALFORMED_JSON and any other failure gives UNEXPECTED_RESPONSE.
                method.handleError(ErrorInfo.parse(jsonObject.getString("Error")));
            } catch (JSONException ex) {
                method.handleError(new ErrorInfo(ErrorCode.MALFORMED_JSON));
            } catch (Exception ex) {
                method.handleError(new ErrorInfo(ErrorCode.UNEXPECTED_RESPONSE));
            }
            return;
        }
        if (!method.isCacheable()) {
            method.handleResponse(jsonObject);
        } else {
            // A cacheable result carries a flag that is read through FavoriteResponse: null means
            // an unexpected shape, true an error built from that response, and false success with
            // the raw JSON.
            final FavoriteResponse error = gson.fromJson(jsonObject.toString(), FavoriteResponse.class);
            final Boolean hasErrors = error.hasErrors();
            if (hasErrors == null) {
                method.handleError(new ErrorInfo(ErrorCode.UNEXPECTED_RESPONSE));
            } else if (hasErrors) {
                method.handleError(new ErrorInfo(error));
            } else {
                method.handleResponse(jsonObject);
            }
        }
    }

    private String methodNames(RtgMethod[] methods) {
        final StringBuilder builder = new StringBuilder();
        for (RtgMethod method : methods) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(method.getClass().getSimpleName());
        }
        return builder.toString();
    }

    /**
     * A non-success response is parsed into an ErrorInfo. A failure after retries becomes SSL_ERROR
     * for an unverified peer and UNKNOWN_ERROR otherwise.
     */
    private static <T> void enqueue(final Call<T> call, int retries, final ResultCallback<T> callback) {
        // The retry count goes to RetryingApiCallback, which reports the outcome through the two
        // methods below.
        call.enqueue(new RetryingApiCallback<T>(call, retries) {
            @Override
            public void onSuccess(Call<T> call, Response<T> result) {
                if (result.isSuccessful()) {
                    log.debug(result.raw().toString());
                    callback.onResult(result.body());
                } else {
                    callback.onError(ErrorInfo.fromResponse(result));
                }
            }

            @Override
            public void onError(Call<T> call, Throwable e) {
                if (e instanceof SSLPeerUnverifiedException) {
                    log.error("SSL Exception: ", e);
                    callback.onError(new ErrorInfo(ErrorCode.SSL_ERROR));
                } else {
                    log.error("Final Failure error: ", e);
                    callback.onError(new ErrorInfo(ErrorCode.UNKNOWN_ERROR));
                }
            }
        });
    }

    private static String[] buildMethodNames() {
        final ApiMethod[] enumValues = ApiMethod.values();
        final String[] names = new String[enumValues.length];
        for (int i = 0; i < enumValues.length; ++i) {
            names[i] = enumValues[i].toString();
        }
        return names;
    }

    /**
     * A refresh on an open connection fetches the skin's base data again.
     */
    private RtgMethod[] getRefreshRequests() {
        return new RtgMethod[]{new SkinHeaderMethod(skinId, this)};
    }

    private boolean hasSkinId() {
        // Compares against the -1 that means no skin id.
        return skinId != -1;
    }

}
