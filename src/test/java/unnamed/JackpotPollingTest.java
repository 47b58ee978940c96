/*
 * Checks that the jackpot poll keeps going after the server returns no jackpots. EmptyJackpotsApp
 * seeds Jackpots as JSON null and a jackpot update interval of 1 before the app starts, and the
 * test counts the getJackpots calls the server logs while waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The jackpot poll against the stand-in: it goes on at the CDN's interval, an empty reply too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JackpotPollingTest.EmptyJackpotsApp.class)
public class JackpotPollingTest {

    public static class EmptyJackpotsApp extends HostApplication {
        @Override
        protected void seed(JsonObject state) {
            state.add("Jackpots", JsonNull.INSTANCE);
            state.getAsJsonObject("Configuration").getAsJsonObject("JackpotConfig").addProperty("UpdateInterval", 1);
        }
    }

    private static int polls() {
        return Collections.frequency(HostApplication.server.getCalls(), "getJackpots");
    }

    @Test
    public void pollingGoesOnAfterAnEmptyReply() {
        StandInApp.boot();
        JackpotProvider jackpots = ServiceLocator.jackpotProvider;
        jackpots.addListener(new Observable.ComponentListener() {
            @Override
            public void onDataChanged(Observable source, boolean loaded) {
            }

            @Override
            public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
            }
        });
        // At least three getJackpots calls show polling went on after the empty replies, not just
        // one retry.
        StandInApp.waitFor("a second poll after an empty reply", () -> polls() >= 3);
        // A game with no jackpot data must read as 0.0.
        assertEquals(0.0, jackpots.getAmount("103-1-0"), 0);
    }
}
