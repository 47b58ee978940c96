package unnamed;

import android.widget.PopupWindow;

/**
 * A shown tooltip, closed by the player's tap or by close().
 */
public class Tooltip {

    private final PopupWindow window;

    Tooltip(PopupWindow window) {
        this.window = window;
    }

    public void close() {
        window.dismiss();
    }
}
