package unnamed;

/**
 * A ResponseCallback whose success is called onResult.
 */
public interface ResultCallback<T> extends ResponseCallback<T> {

    void onResult(T result);

    @Override
    default void onSuccess(T result) {
        onResult(result);
    }
}
