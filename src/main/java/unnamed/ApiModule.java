/*
 * Builds the networking objects for the REST API: a Gson instance, an OkHttp client with fixed
 * connect and read timeouts and optional interceptors, a Retrofit instance rooted at the server
 * URL plus "/signalrest/", and the ApiService proxy. The server URL from AppState feeds both the
 * client and Retrofit, and each factory's output is an input of the next: Gson and the client go
 * into createRetrofit, and Retrofit goes into createApiService. For one fixed development address
 * the client also gets a socket factory from a separately built TLS context. Retrofit callbacks
 * are posted to the Android main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiModule {

    private static final LogcatLogger LOG = AppLogger.getLogger(ApiModule.class);
    private static int CONNECT_TIMEOUT_MS = 5000;
    private static int READ_TIMEOUT_MS = 30000;

    Gson createGson() {
        return (new GsonBuilder()).create();
    }

    String getServerUrl(AppState appState) {
        return appState.getServerUrl();
    }

    /**
     * apiServer must be non-null, since equals is called on it. Interceptors are registered in
     * argument order, so on each call the request interceptor runs before the response
     * interceptor; a null one is simply not added.
     */
    OkHttpClient createHttpClient(String apiServer, Interceptor requestInterceptor, Interceptor responseInterceptor) {
        OkHttpClient.Builder builder = (new OkHttpClient()).newBuilder();
        builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (requestInterceptor != null) {
            builder.addInterceptor(requestInterceptor);
        }

        if (responseInterceptor != null) {
            builder.addInterceptor(responseInterceptor);
        }

        // Only an exact match of this string, scheme and port included, takes this branch; any
        // other server keeps OkHttp's default socket factory.
        if (apiServer.equals("https://dev-server.example:3000")) {
            disableSslVerification(builder);
        }

        return builder.build();
    }

    /**
     * Returns null, which createHttpClient treats as no interceptor; the same holds for
     * createResponseInterceptor below.
     */
    Interceptor createRequestInterceptor() {
        return null;
    }

    Interceptor createResponseInterceptor() {
        return null;
    }

    Retrofit createRetrofit(String apiServer, Gson gson, OkHttpClient httpClient) {
        // Retrofit requires a base URL ending in '/', which the appended path supplies. The
        // executor posts callbacks through a main-looper Handler, so they run on the UI thread.
        return (new Retrofit.Builder()).baseUrl(apiServer + "/signalrest/").addConverterFactory(GsonConverterFactory.create(gson)).client(httpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
    }

    ApiService createApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    /**
     * Builds a TLS context from the platform's default trust managers (the factory is initialised
     * with a null KeyStore) and no key managers, then installs its socket factory on the builder.
     */
    private void disableSslVerification(OkHttpClient.Builder builder) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "keystore_pass".toCharArray());
            TrustManager[] trustManagers = tmf.getTrustManagers();
            sc.init(null, trustManagers, new SecureRandom());
            builder.sslSocketFactory(sc.getSocketFactory());
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException | KeyManagementException ex) {
            // A failure is only printed; the builder keeps its default socket factory and the
            // client is still built.
            ex.printStackTrace();
        }

    }
}
