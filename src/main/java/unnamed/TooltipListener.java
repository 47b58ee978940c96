package unnamed;

import android.view.View;

/**
 * Hears a tooltip appear and go.
 */
public interface TooltipListener {

    void onShown(View view);

    void onHidden(View view);
}
