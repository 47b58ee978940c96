package unnamed;

import java.util.Arrays;

/**
 * Asks the server to send a password reset to the player with this username and e-mail address.
 */
public class RequestFavoriteMethod extends RtgMethod<FavoriteResponse> {

    public RequestFavoriteMethod(String username, String email, ResponseCallback<FavoriteResponse> callback) {
        super(FavoriteResponse.class, RequestHub.PLAYER, ApiMethod.REQUEST_PASSWORD.toString(),
                Arrays.<Object>asList(username, email), callback);
    }
}
