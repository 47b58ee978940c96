package unnamed;

/**
 * Receives the outcome of a request.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onError(ErrorInfo errorInfo);
}
