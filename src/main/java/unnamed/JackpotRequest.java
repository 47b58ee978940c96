package unnamed;

import com.zaltanor.androidnative.model.api.game.JackpotData;

import java.util.Collections;

/**
 * Fetches the current jackpot amounts, for real-money play when online.
 */
public class JackpotRequest extends RtgMethod<JackpotData> {

    public JackpotRequest(boolean online, ResponseCallback<JackpotData> callback) {
        super(JackpotData.class, RequestHub.LOBBY, ApiMethod.GET_JACKPOTS.toString(),
                Collections.<Object>singletonList(online), callback);
    }
}
