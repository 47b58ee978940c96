package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a modal spinner with a message.
 */
public class ProgressHelper {

    public static ProgressDialog showProgressDialog(Context context, int messageId) {
        return ProgressDialog.show(context, null, context.getString(messageId), true, false);
    }
}
