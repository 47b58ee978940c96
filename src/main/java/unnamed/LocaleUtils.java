/*
 * Keeps the app's chosen Locale in the static currentLocale and applies it to Contexts. setLocale
 * parses a tag such as "pt-BR", or restores the system locale for null, and also sets the JVM
 * default. wrapContext, through buildConfiguration, then puts that locale and its layout direction
 * into the Resources' configuration and returns a Context created from it, so the locale should be
 * set before contexts are wrapped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * This class is used to wrap application context and supply default locale.
 */

public class LocaleUtils {

    /**
     * Starts as the system locale, so wrapContext works before any setLocale call.
     */
    private static Locale currentLocale = getSystemLocale();

    public static Locale parseLocale(String locale) {
        Locale result = null;
        // Only '-' separates parts: "en" gives a language alone, "pt-BR" a language and country,
        // and "zh-Hans-CN" throws; an empty string gives the empty language.
        String[] tokens = locale.split("-");
        if (tokens.length == 1) {
            result = new Locale(tokens[0]);
        }
        else if (tokens.length == 2) {
            result = new Locale(tokens[0], tokens[1]);
        }
        else {
            throw new IllegalArgumentException("Unsupported language code: \"" + locale + "\"");
        }
        return result;
    }

    public static Context wrapContext(Context base) {
        Resources resources = base.getResources();

        Configuration configuration = buildConfiguration(resources);

        // Below API 25 the Resources object is also updated in place, in addition to the
        // configuration-specific Context returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return base.createConfigurationContext(configuration);
    }

    public static Configuration buildConfiguration(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // Rebuilt from the language alone, so the region is dropped each time: a locale set from
        // "pt-BR" is applied, and kept, as plain "pt".
        currentLocale = parseLocale(currentLocale.getLanguage());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentLocale.getDisplayScript(currentLocale);
        }
        configuration.setLocale(currentLocale);
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(currentLocale);
        return configuration;
    }

    public static void setLocale(String locale) {
        // Null restores the system locale.
        currentLocale = locale != null ? parseLocale(locale) : getSystemLocale();
        // Also changes Locale.getDefault(), which affects default-locale formatting across the
        // process.
        Locale.setDefault(currentLocale);
    }

    private static Locale getSystemLocale() {
        // Read from the system configuration, since setLocale overwrites the JVM default.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration().getLocales().get(0) : Resources.getSystem().getConfiguration().locale;
    }
}
