package unnamed;

import java.util.Arrays;

/**
 * Marks a game as the player's favourite, or removes the mark.
 */
public class FavoriteRequest extends RtgMethod<FavoriteResponse> {

    public FavoriteRequest(String uniqueId, boolean isFavorite, ResponseCallback<FavoriteResponse> callback) {
        super(FavoriteResponse.class, RequestHub.PLAYER, ApiMethod.SET_FAVORITE.toString(),
                Arrays.<Object>asList(uniqueId, isFavorite), callback);
    }
}
