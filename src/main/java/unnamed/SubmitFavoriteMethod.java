package unnamed;

import java.util.Arrays;

/**
 * Sends the three values that complete a password change.
 */
public class SubmitFavoriteMethod extends RtgMethod<FavoriteResponse> {

    public SubmitFavoriteMethod(String first, String second, String third, ResponseCallback<FavoriteResponse> callback) {
        super(FavoriteResponse.class, RequestHub.PLAYER, ApiMethod.SUBMIT_PASSWORD.toString(),
                Arrays.<Object>asList(first, second, third), callback);
    }
}
