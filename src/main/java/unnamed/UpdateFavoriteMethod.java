/*
 * Builds a PLAYER request for UPDATE_PASSWORD, answered as a FavoriteResponse. Its two arguments
 * go in order: the string value, then the number.
 */
package unnamed;

import java.util.Arrays;

/**
 * Sends a password update with its numeric value.
 */
public class UpdateFavoriteMethod extends RtgMethod<FavoriteResponse> {

    public UpdateFavoriteMethod(String value, int number, ResponseCallback<FavoriteResponse> callback) {
        super(FavoriteResponse.class, RequestHub.PLAYER, ApiMethod.UPDATE_PASSWORD.toString(),
                Arrays.<Object>asList(value, number), callback);
    }
}
