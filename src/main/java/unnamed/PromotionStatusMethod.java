package unnamed;

import com.zaltanor.androidnative.model.api.promotions.Promotions;

import java.util.Arrays;

/**
 * Fetches the promotions for a player, or for a guest when loggedIn is false.
 */
public class PromotionStatusMethod extends RtgMethod<Promotions> {

    public PromotionStatusMethod(String username, boolean loggedIn, ResponseCallback<Promotions> callback) {
        super(Promotions.class, RequestHub.LOBBY, ApiMethod.GET_PROMOTION_STATUS.toString(),
                Arrays.<Object>asList(username, loggedIn), callback);
    }
}
