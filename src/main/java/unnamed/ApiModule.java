package unnamed;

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

    private static final Logger2 LOG = AppLogger.getLogger(ApiModule.class);
    /**
     * Timeouts are in milliseconds: 5 s to connect and 30 s to read.
     */
    private static int CONNECT_TIMEOUT_MS = 5000;
    private static int READ_TIMEOUT_MS = 30000;

    zt createGson() {
        return (new zu()).a();
    }

    String getServerUrl(AppState appState) {
        return appState.getServerUrl();
    }

    /**
     * Each interceptor is optional and is skipped when null. Both factory methods below return
     * null, so neither is added by default.
     */
    axu createHttpClient(String apiServer, axr requestInterceptor, axr responseInterceptor) {
        axu.a builder = (new axu()).y();
        builder.a(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.b(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (requestInterceptor != null) {
            builder.a(requestInterceptor);
        }

        if (responseInterceptor != null) {
            builder.a(responseInterceptor);
        }

        // This is an exact string match, so a trailing slash or a different port will not match.
        // apiServer must not be null.
        if (apiServer.equals("https://dev-server.example:3000")) {
            disableSslVerification(builder);
        }

        return builder.a();
    }

    axr createRequestInterceptor() {
        return null;
    }

    axr createResponseInterceptor() {
        return null;
    }

    bbp createRetrofit(String apiServer, zt gson, axu httpClient) {
        return (new bbp.a()).a(apiServer + "/signalrest/").a(bbs.a(gson)).a(httpClient).a();
    }

    ApiService createApiService(bbp retrofit) {
        return retrofit.a(ApiService.class);
    }

    /**
     * Builds a TLS context from an empty in-memory key store and the platform default trust
     * managers. Any failure is only printed, and the builder keeps its previous socket factory.
     */
    private void disableSslVerification(axu.a builder) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            tmf.init((KeyStore) null);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "keystore_pass".toCharArray());
            TrustManager[] trustManagers = tmf.getTrustManagers();
            sc.init(null, trustManagers, new SecureRandom());
            builder.a(sc.getSocketFactory());
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException | KeyManagementException ex) {
            ex.printStackTrace();
        }

    }
}
