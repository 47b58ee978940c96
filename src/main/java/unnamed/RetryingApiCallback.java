package unnamed;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that repeats an API call when it fails or when the server answers
 * with an HTTP error status (400 or above), up to a given number of retries.
 *
 * @param <T> Type of the expected response from the server.
 */
public abstract class RetryingApiCallback<T> implements Callback<T> {

    /**
     * Repeats an API call on failure or on a response at or above 400, up to maxRetries times.
     */
    protected final LogcatLogger log = AppLogger.getLogger(getClass());
    private final Call<T> call;
    private int maxRetries = 1;
    private int retryCount = 0;

    public RetryingApiCallback(Call<T> call, int maxRetries) {
        this.call = call;
        this.maxRetries = maxRetries;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> res) {
        // With maxRetries 2, the first two failures retry and the third is delivered; failures and
        // error responses share one counter that is never reset. After the last retry, even a
        // response at 400 or above goes to onSuccess.
        if (isHttpError(res) && retryCount++ < maxRetries) {
            retry();
        } else {
            onSuccess(call, res);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        log.e(throwable.getMessage());
        if (retryCount++ < maxRetries) {
            retry();
        } else {
            onError(call, throwable);
        }
    }

    /**
     * Called with the response once no further retry is made.
     *
     * @param call the call that produced the response
     * @param res the response
     */
    public void onSuccess(Call<T> call, Response<T> res) {
    }

    /**
     * Called if the API call fails and no retries are left.
     *
     * @param call the call that failed
     * @param throwable the failure
     */
    public void onError(Call<T> call, Throwable throwable) {
    }

    private void retry() {
        log.d("Retrying API Call -  (" + retryCount + " / " + maxRetries + ")");
        // Passes this same callback on, so retryCount carries over into later results.
        call.clone().enqueue(this);
    }

    private boolean isHttpError(Response res) {
        return res.code() >= 400;
    }
}
