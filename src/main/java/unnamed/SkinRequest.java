package unnamed;

import com.zaltanor.androidnative.model.api.skins.Skins;

import java.util.Collections;

/**
 * Fetches the skins the server offers; it goes out before any skin is chosen.
 */
public class SkinRequest extends RtgMethod<Skins> implements RawMethod {

    public SkinRequest(ResponseCallback<? super Skins> callback) {
        super(Skins.class, RequestHub.LOBBY, ApiMethod.GET_SKINS.toString(), Collections.emptyList(),
                (ResponseCallback<Skins>) callback);
    }
}
