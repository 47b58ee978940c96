package unnamed;

import com.zaltanor.androidnative.model.api.game.GameResources;

import java.util.Collections;

/**
 * Asks the server for the resource files of one game.
 */
public class GameResourcesMethod extends RtgMethod<GameResources> {

    public GameResourcesMethod(String gameUid, ResponseCallback<GameResources> callback) {
        super(GameResources.class, RequestHub.LOBBY, ApiMethod.GET_GAME_RESOURCES.toString(),
                Collections.<Object>singletonList(gameUid), callback);
    }
}
