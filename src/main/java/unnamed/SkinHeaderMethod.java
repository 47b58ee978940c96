package unnamed;

import com.zaltanor.androidnative.model.api.connection.BaseData;

import java.util.Collections;

/**
 * Opens the skin's session on a connection and fetches its base data.
 */
public class SkinHeaderMethod extends RtgMethod<BaseData> {

    public SkinHeaderMethod(int skinId, ResponseCallback<BaseData> callback) {
        super(BaseData.class, RequestHub.LOBBY, ApiMethod.GET_SKIN_HEADER.toString(),
                Collections.<Object>singletonList(skinId), callback);
    }
}
