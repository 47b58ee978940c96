/*
 * A request to the LOBBY hub for GET_LOBBY_COMPONENTS with no arguments, whose reply is parsed as
 * LobbyComponentsData and handed to the callback.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.lobbycomponents.LobbyComponentsData;

import java.util.Collections;

/**
 * Fetches the lobby's login and sign-up form descriptions.
 */
public class LobbyComponentsMethod extends RtgMethod<LobbyComponentsData> {

    public LobbyComponentsMethod(ResponseCallback<? super LobbyComponentsData> callback) {
        // The wildcard callback is cast to the exact type RtgMethod takes. Generics are erased, so
        // this cast is unchecked.
        super(LobbyComponentsData.class, RequestHub.LOBBY, ApiMethod.GET_LOBBY_COMPONENTS.toString(),
                Collections.emptyList(), (ResponseCallback<LobbyComponentsData>) callback);
    }
}
