package unnamed;

import com.zaltanor.androidnative.model.api.settings.EulaText;

import java.util.Collections;

/**
 * Asks the server for its string table, which carries the EULA text.
 */
public class EulaRequest extends RtgMethod<EulaText> {

    public EulaRequest(ResponseCallback<EulaText> callback) {
        super(EulaText.class, RequestHub.LOBBY, ApiMethod.GET_STRING_TABLE.toString(),
                Collections.emptyList(), callback);
    }
}
