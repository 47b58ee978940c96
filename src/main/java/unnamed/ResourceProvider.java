/*
 * Reads app string resources through the Application it holds, so code without a Context can fetch
 * text; getBrandName returns the app_name string the same way.
 */
package unnamed;

import android.app.Application;

import com.zaltanor.androidnative.R;

/**
 * The app's strings, for code that holds no Context.
 */
public class ResourceProvider {

    private final Application application;

    public ResourceProvider(Application application) {
        this.application = application;
    }

    public String getString(int resId) {
        return application.getString(resId);
    }

    public String getBrandName() {
        return application.getString(R.string.app_name);
    }
}
