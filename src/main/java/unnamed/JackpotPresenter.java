/*
 * Keeps a jackpot amount for each game and pushes it to listeners on the main thread. A Timer
 * started in the constructor fires every refreshIntervalMs. Each run asks every JackpotTicker to
 * publish its extrapolated amount and, when nextUpdateAt has passed, requests fresh data. A
 * response rebuilds the ticker map: games no longer listed are reported as 0 and dropped. Login
 * changes empty the map and request the jackpots again with the new online flag. A nextUpdateAt of
 * 0 marks a request in flight, so the timer does not poll twice.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Jackpot;
import com.zaltanor.androidnative.model.api.game.JackpotData;
import com.zaltanor.androidnative.model.cdn.config.JackpotConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JackpotPresenter extends BaseManager implements JackpotProvider, SessionManager.SessionListener, ResponseCallback<JackpotData> {
    /**
     * The timer period, in milliseconds, read once from resources.
     */
    private final int refreshIntervalMs;
    private final CallbackList<JackpotListener> listeners = new CallbackList<>();
    private final Map<String, JackpotTicker> tickers = new HashMap<>();
    private final BaseDataManager requestQueue;
    private final CdnPages configStore;
    private Timer timer;
    private boolean online;
    /**
     * Defaults that stay in place unless the jackpot config supplies a non-negative value.
     */
    private int updateIntervalSec = 30;
    private int tickerIntervalMs = 200;
    /**
     * Elapsed-realtime time of the next poll; 0 blocks polling until a response or error sets it
     * again.
     */
    private long nextUpdateAt;

    public JackpotPresenter(Application application, SessionManager sessionManager, BaseDataManager requestQueue, CdnPages configStore) {
        super(sessionManager, requestQueue, configStore);
        this.requestQueue = requestQueue;
        this.configStore = configStore;
        this.refreshIntervalMs = application.getResources().getInteger(R.integer.jackpot_refresh_interval);
        sessionManager.addListener(this);
        // Runs from construction; before the first request, no tickers exist and nextUpdateAt is
        // 0, so each run does nothing.
        this.startTimer();
    }

    @Override
    public void load() {
        this.configStore.load();
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active) {
            JackpotConfig config = this.configStore.getJackpotConfig();
            if (config != null) {
                int updateInterval = config.getUpdateInterval();
                int tickerInterval = config.getTickerInterval();
                // Zero is accepted; a negative value keeps the previous setting.
                if (updateInterval >= 0) {
                    this.updateIntervalSec = updateInterval;
                }

                if (tickerInterval >= 0) {
                    this.tickerIntervalMs = tickerInterval;
                }
            }

            this.requestJackpots();
        }

    }

    @Override
    public void onSuccess(JackpotData data) {
        List<Jackpot> jackpots = data.getJackpots();
        // A null list clears every ticker, reporting 0 to listeners first, and the presenter is
        // then marked not ready.
        this.updateJackpots(jackpots);
        if (jackpots == null) {
            this.logger.warn("Jackpots are null!");
            this.setReady(false);
        } else {
            this.setReady(true);
        }
        // The next poll is scheduled only when a response arrives, an empty one too (stopping the
        // timer here ended polling for good). onError does the same, so errors do not stop polling.
        this.nextUpdateAt = this.computeNextUpdate();

    }

    private long computeNextUpdate() {
        // For example, with a 30 s interval the next poll is due 30000 ms after this response.
        return SystemClock.elapsedRealtime() + this.updateIntervalSec * 1000;
    }

    @Override
    public void onError(ErrorInfo error) {
        this.setError(error);
        this.nextUpdateAt = this.computeNextUpdate();
    }

    @Override
    public void addListener(JackpotListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(JackpotListener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public double getAmount(String gameId) {
        JackpotTicker ticker = this.tickers.get(gameId);
        // Unknown games report 0.0 rather than failing.
        return ticker == null ? 0.0 : ticker.currentAmount();
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        boolean onlineStatus = event.isLoggedIn();
        // online starts false, so a logged-out event before any login does not refetch.
        if (onlineStatus != this.online) {
            this.online = onlineStatus;
            this.clearJackpots();
            this.requestJackpots();
        }

    }

    private void requestJackpots() {
        // Cleared before sending, so timer runs that fire while waiting do not send a duplicate
        // request.
        this.nextUpdateAt = 0L;
        this.requestQueue.execute(new RtgMethod[]{new JackpotRequest(this.online, this)});
    }

    private void clearJackpots() {
        this.updateJackpots(null);
    }

    private void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Tickers are locked so that a response cannot add or remove one during the
                    // publishing loop.
                    synchronized(JackpotPresenter.this.tickers) {
                        JackpotTicker[] tickers = JackpotPresenter.this.tickers.values().toArray(new JackpotTicker[0]);
                        for (JackpotTicker ticker : tickers) {
                            ticker.run();
                        }
                    }

                    if (JackpotPresenter.this.isUpdateDue()) {
                        JackpotPresenter.this.requestJackpots();
                    }

                }
            }, 0L, this.refreshIntervalMs);
        }
    }

    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }

    }

    private void notifyAmount(final String gameId, final double amount) {
        // Listener callbacks run later on the main thread, reading the listener list at that time,
        // not at posting time.
        Handler handler = new Handler(Looper.getMainLooper());
        synchronized(this.listeners) {
            // Nothing is posted while no listener is registered.
            if (this.listeners.size() != 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JackpotListener[] listeners = JackpotPresenter.this.listeners.toArray(new JackpotListener[0]);
                        for (JackpotListener listener : listeners) {
                            listener.onAmountChanged(gameId, amount);
                        }

                    }
                });
            }

        }
    }

    private void removeStale(List<Jackpot> jackpots) {
        synchronized(this.tickers) {
            String[] gameIds = this.tickers.keySet().toArray(new String[0]);
            for (String gameId : gameIds) {
                // A null list marks every ticker stale, which is how clearJackpots empties the
                // map.
                boolean stale = jackpots == null;
                if (!stale) {
                    stale = true;
                    for (Jackpot jackpot : jackpots) {
                        if (gameId.equals(jackpot.getGameUniqueId())) {
                            stale = false;
                            break;
                        }
                    }
                }

                if (stale) {
                    // Listeners get a final 0 before the game's ticker is removed.
                    this.notifyAmount(gameId, 0.0);
                    this.tickers.remove(gameId);
                }
            }

        }
    }

    private void updateJackpots(List<Jackpot> jackpots) {
        synchronized(this.tickers) {
            // Stale games are removed before the update, so only games in the new list remain.
            this.removeStale(jackpots);
            if (jackpots != null) {
                for (Jackpot jackpot : jackpots) {
                    String gameId = jackpot.getGameUniqueId();
                    JackpotTicker ticker = this.tickers.get(gameId);
                    if (ticker == null) {
                        ticker = new JackpotTicker(jackpot);
                        this.tickers.put(gameId, ticker);
                    } else {
                        // An existing ticker continues from its extrapolated value instead of
                        // restarting.
                        ticker.applyUpdate(jackpot);
                    }
                }
            }

        }
    }

    private boolean isUpdateDue() {
        return this.nextUpdateAt != 0L && SystemClock.elapsedRealtime() >= this.nextUpdateAt;
    }

    /**
     * Extrapolates an amount linearly from the last update: amount + elapsedMs / (rampMs * 100).
     */
    class JackpotTicker implements Runnable {
        private final String gameId;
        private double amount;
        private long lastUpdate;
        /**
         * Larger is slower; for example, with rampMs 200, 20000 ms adds 1.0, so the amount grows
         * one unit every 20 s.
         */
        private int rampMs;

        private JackpotTicker(Jackpot jackpot) {
            this.lastUpdate = SystemClock.elapsedRealtime();
            this.gameId = jackpot.getGameUniqueId();
            this.amount = jackpot.getAmount();
            this.rampMs = JackpotPresenter.this.tickerIntervalMs;
        }

        private synchronized boolean applyUpdate(Jackpot jackpot) {
            // A jackpot for another game is ignored; updateJackpots does not use the result.
            if (!this.gameId.equals(jackpot.getGameUniqueId())) {
                return false;
            } else {
                // The extrapolated value becomes the new base before the rate is recomputed, so
                // the displayed amount does not jump.
                this.amount = this.currentAmount();
                this.rampMs = this.computeRamp(this.amount, jackpot.getAmount(), JackpotPresenter.this.tickerIntervalMs);
                this.lastUpdate = SystemClock.elapsedRealtime();
                return true;
            }
        }

        @Override
        public void run() {
            JackpotPresenter.this.notifyAmount(this.gameId, this.currentAmount());
        }

        // Adjusts the tick rate towards the new amount; large jumps are applied directly.
        private int computeRamp(double current, double target, int intervalMs) {
            // A negative interval gives 0, which stops growth in currentAmount.
            if (intervalMs < 0) {
                return 0;
            } else {
                double delta = target - current;
                // A gap over 10 in either direction snaps the amount, but the rate below is still
                // chosen from the original gap.
                if (Math.abs(delta) > 10.0) {
                    this.amount = target;
                }

                if (intervalMs == 0) {
                    // With a zero interval, a falling target gets the very slow rate 5000, and
                    // otherwise growth stops.
                    return delta < 0.0 ? 5000 : 0;
                } else if (delta > 1.0) {
                    // If the target is more than 1 above, growth speeds up: 200 becomes 100, with
                    // a floor of 5. If it is more than 1 below, growth slows: 200 becomes 300,
                    // capped at 1000.
                    return Math.max(intervalMs - 100, 5);
                } else {
                    return delta < -1.0 ? Math.min(intervalMs + 100, 1000) : intervalMs;
                }
            }
        }

        private synchronized double currentAmount() {
            if (this.rampMs <= 0) {
                return this.amount;
            } else {
                long time = SystemClock.elapsedRealtime() - this.lastUpdate;
                // Elapsed time since the last update, divided in floating point.
                double delta = time / (this.rampMs * 100.0);
                return this.amount + delta;
            }
        }
    }
}
