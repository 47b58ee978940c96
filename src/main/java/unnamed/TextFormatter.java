package unnamed;

import android.text.Html;

/**
 * Turns the app's HTML-marked texts into styled text.
 */
public class TextFormatter {

    public static CharSequence format(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
