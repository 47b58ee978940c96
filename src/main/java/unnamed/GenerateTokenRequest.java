/*
 * Builds the lobby hub request that generates a Token for a game, sending gameId and nodeId as a
 * two-item argument list; it turns off the caching RtgMethod allows by default.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Token;

import java.util.Arrays;
import java.util.List;

public class GenerateTokenRequest extends RtgMethod<Token> {

    public GenerateTokenRequest(int gameId, String nodeId, ResponseCallback<Token> callback) {
        super(Token.class, RequestHub.LOBBY, ApiMethod.GENERATE_TOKEN.toString(), buildArguments(gameId, nodeId), callback);
    }

    private static List<Object> buildArguments(int gameId, String nodeId) {
        return Arrays.asList(gameId, nodeId);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
