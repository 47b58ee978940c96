/*
 * Builds the strings the app uses to identify itself: a user agent, a WebView agent, the Android
 * release label, a fixed client type and version, and the device id. The three composed strings
 * are each built on their first request and then returned from a field, so any later change in
 * their inputs is not picked up. The device id is read from the secure settings on every call.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.zaltanor.androidnative.R;

/**
 * Provides default user agent keys for Android.
 */
public class AndroidDeviceInfo implements DeviceInfoProvider {

    private final Application application;

    /**
     * Each of these three fields stays null until its getter first runs, and from then on holds
     * the cached result.
     */
    private String userAgent;
    private String androidVersion;
    private String webViewAgent;

    public AndroidDeviceInfo(Application application) {
        this.application = application;
    }


    @Override
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = WebSettings.getDefaultUserAgent(application)
                    + "[" + application.getString(R.string.app_name)
                    + "/18.07.0.558; "
                    + DeviceInfo.getDeviceModelName() + "; "
                    + getAndroidVersion() + "]";
        }
        return userAgent;
    }


    @Override
    public String getAndroidVersion() {
        if (androidVersion == null) {
            androidVersion = "Android " + Build.VERSION.RELEASE;
        }
        return androidVersion;
    }


    @Override
    public String getWebViewAgent() {
        if (webViewAgent == null) {
            webViewAgent = "NativeApp;WebView/"
                    + WebSettings.getDefaultUserAgent(application);
        }
        return webViewAgent;
    }


    @Override
    public String getClientType() {
        return "Android";
    }


    @Override
    public String getClientVersion() {
        return "18.07.0.558";
    }


    @Override
    public String getDeviceId() {
        // This value is not cached, so each call queries the content resolver.
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
