/*
 * Retrofit interface for the server: connect posts a BatchRequest, call posts methods under a
 * connection id, and raw fetches any URL, each returning the body undecoded.
 */
package unnamed;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The server's API under <server>/signalrest/.
 */
public interface ApiService {

    @GET
    Call<ResponseBody> raw(@Url String endpoint);

    @POST("connect")
    Call<ResponseBody> connect(@Body BatchRequest batch);

    @POST("call")
    Call<ResponseBody> call(@Query("connectionId") String connectionId, @Body List<RtgMethod> methods);
}
