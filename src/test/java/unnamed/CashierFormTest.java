/*
 * Parses a CashierData from server JSON and checks the exact bytes of the form body it posts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zaltanor.androidnative.model.api.cashier.CashierData;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The cashier form that the app posts: every field in order, URL-encoded.
 */
public class CashierFormTest {

    @Test
    public void theFormCarriesEveryFieldInOrderUrlEncoded() {
        CashierData data = new Gson().fromJson("{\"CashierSettings\":{\"Url\":\"http://c/\",\"Action\":\"DEPOSIT\",\"Sportsbook\":\"casino\","
                + "\"SkinID\":\"1\",\"RedirectURL\":\"http://c/done?a=1&b=2\"},\"HashedPassword\":\"h\",\"RTGPID\":\"P1001\","
                + "\"RTGLogin\":\"al ice\",\"CashierSessionID\":42,\"CasinoID\":3001,\"LanguageCode\":\"en\",\"IsActionURLValid\":true}", CashierData.class);
        // Names and order differ from the JSON: RTGPID becomes RTG_PID, CashierSessionID becomes
        // SessionID, LanguageCode becomes Lang, SkinID becomes SkinId, and Url isn't sent. The
        // space in 'al ice' turns into '+', and the redirect's ':', '/', '?', '=' and '&' are
        // percent-encoded.
        assertEquals("Sportsbook=casino&Action=DEPOSIT&HashedPassword=h&RTG_PID=P1001&RTGLogin=al+ice&SessionID=42&CasinoID=3001"
                        + "&Lang=en&IsActionURLValid=true&SkinId=1&RedirectURL=http%3A%2F%2Fc%2Fdone%3Fa%3D1%26b%3D2",
                new String(data.getPostData(), StandardCharsets.UTF_8));
    }
}
