/*
 * Holds the game catalogue taken from menu data and builds launch URLs for it. When the base
 * manager reports it active, onActiveChanged reads the menu data, CDN game config and saved skin
 * id. It then rebuilds the id index, the volatility list and the prefetched ids, and marks itself
 * ready or failed. Favourites exist both as a flag on each Game and as a newest-first list. Login
 * events restore or clear them, and setFavorite changes them locally before sending the server
 * request. requestGameUrl makes a real-play URL with a fresh token when a user and login exist,
 * and a URL without them otherwise.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;
import com.zaltanor.androidnative.model.api.game.Token;
import com.zaltanor.androidnative.model.api.menu.MenuData;
import com.zaltanor.androidnative.model.api.user.UserData;
import com.zaltanor.androidnative.model.cdn.config.GameConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GameListPresenter extends BaseManager implements GameLibrary, SessionManager.SessionListener {
    private final SessionManager sessionManager;
    private final BaseDataManager dataManager;
    private final CdnPages cdnPages;
    private final MenuManager menuManager;
    private final AppState appState;
    private final PrefStore<PrefKey> preferences;
    /**
     * Null until the first activation; this is the same list object that the menu data returned.
     */
    private List<Game> games;
    private final HashMap<String, Game> gamesById = new HashMap<>();
    private final List<Integer> volatilities = new ArrayList<>();
    private final List<Game> favorites = new ArrayList<>();
    private final CallbackList<GameListener> gameListeners = new CallbackList<>();
    private final CallbackList<FavoritesListener> favoritesListeners = new CallbackList<>();
    private GameConfig gameConfig;
    /**
     * -1 means no skin was saved; buildGameUrlFull then returns no URL.
     */
    private int skinId;
    private final List<String> prefetchedGameIds = new ArrayList<>();

    public GameListPresenter(SessionManager sessionManager, BaseDataManager baseDataManager, CdnPages cdnPages, MenuManager menuManager, ServiceFactory serviceFactory, AppState appState) {
        super(sessionManager, baseDataManager, cdnPages, menuManager);
        this.sessionManager = sessionManager;
        this.dataManager = baseDataManager;
        this.cdnPages = cdnPages;
        this.menuManager = menuManager;
        this.appState = appState;
        this.preferences = serviceFactory.getPreferences();
        // Login and logout events reach onLoginStateChanged, which restores or clears favourites.
        this.sessionManager.addListener(this);
    }

    @Override
    public void load() {
        // Only starts loading; the catalogue is read later in onActiveChanged.
        this.menuManager.load();
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active) {
            MenuData data = this.menuManager.getMenuData();
            this.gameConfig = this.cdnPages.getGameConfig();
            this.skinId = this.preferences.getInt(PrefKey.SKIN_ID, -1);
            // Indexing has to run before restoreFavorites, which looks games up in gamesById.
            this.games = this.indexGames(data.getGames());
            // A login heard before the catalogue first loaded found no games to mark, so its
            // favourites are restored now.
            if (!this.isLoaded() && this.sessionManager.getState().isLoggedIn()) {
                this.restoreFavorites();
            }
            // A null or empty catalogue becomes a MISSING_DATA error instead of a ready state.
            if (this.games != null && !this.games.isEmpty()) {
                this.setReady(true);
            } else {
                this.setError(new ErrorInfo(ErrorCode.MISSING_DATA));
            }
        }

    }

    @Override
    public void addListener(GameListener listener) {
        synchronized(this.gameListeners) {
            this.gameListeners.add(listener);
        }
    }

    @Override
    public void removeListener(GameListener listener) {
        synchronized(this.gameListeners) {
            this.gameListeners.remove(listener);
        }
    }

    @Override
    public void addFavoritesListener(FavoritesListener listener) {
        synchronized(this.favoritesListeners) {
            this.favoritesListeners.add(listener);
        }
    }

    @Override
    public Game getGame(String gameId) {
        this.ensureLoaded();
        // Returns null for an id that is not in the current catalogue.
        return this.gamesById.get(gameId);
    }

    @Override
    public List<Game> getGames() {
        this.ensureLoaded();
        return this.games;
    }

    @Override
    public synchronized void setFavorite(final Game game, boolean isFavorite) {
        this.ensureLoaded();
        game.setFavoriteState(isFavorite);
        // Moves the game to the front of the favourites list, or removes it from the list, before
        // any listener hears of the change.
        this.applyFavorite(game, isFavorite);
        this.notifyGameChanged(game);
        this.notifyFavoritesChanged();
        // The server call runs after listeners have already seen the change; on error it only
        // logs, and the local flag and list stay as set.
        this.dataManager.execute(new RtgMethod[]{new FavoriteRequest(game.getUniqueId(), isFavorite, new ResponseCallback<FavoriteResponse>() {
            @Override
            public void onSuccess(FavoriteResponse response) {
            }

            @Override
            public void onError(ErrorInfo error) {
                AppLogger.logResponseError(GameListPresenter.this.logger, error);
                GameListPresenter.this.logger.warn("Unable to set game " + game.getUniqueId() + " as favorited");
            }
        })});
    }

    @Override
    public Set<Integer> getLineCounts() {
        // TreeSet removes duplicates and sorts in ascending order; for example, line counts 20, 5,
        // 20 give {5, 20}.
        SortedSet<Integer> set = new TreeSet<>();
        if (this.games != null) {
            for (Game game : this.games) {
                set.add(game.getLines());
            }
        }

        return set;
    }

    @Override
    public Set<String> getReelLayouts() {
        SortedSet<String> set = new TreeSet<>();
        if (this.games != null) {
            for (Game game : this.games) {
                int reels = game.getReels();
                int rows = game.getRows();
                // Games with a zero or negative reel or row count have no layout and are left out
                // of the set.
                if (reels <= 0 || rows <= 0) {
                    this.logger.debug("Not filtering game: " + game.getName() + " with Reels: " + reels + " x Rows: " + rows);
                    continue;
                }

                // Built as a string, so sorting is lexicographic: 5 reels by 3 rows gives "5x3",
                // and "10x3" sorts before it.
                set.add(reels + "x" + rows);
            }
        }

        return set;
    }

    @Override
    public List<Integer> getVolatilities() {
        // Returns the internal list, which indexGames clears and refills on every activation.
        return this.volatilities;
    }

    @Override
    public void requestGameUrl(final String gameId, final ResponseCallback<String> callback) {
        this.ensureLoaded();
        // A null id is reported through the callback, which is called here without the null check
        // used on the other paths.
        if (gameId == null) {
            callback.onError(new ErrorInfo(ErrorCode.BAD_REQUEST));
            return;
        }

        final UserData user = this.sessionManager.getUserData();
        final String login = this.sessionManager.getLogin();
        // The token path needs both user data and a login; without either, a free-play URL is
        // built with liveMode false.
        if (user != null && login != null) {
            this.dataManager.execute(new RtgMethod[]{new GenerateTokenRequest(user.getSessionID(), user.getPID(), new ResponseCallback<Token>() {
                @Override
                public void onSuccess(Token response) {
                    String token = response.getToken();
                    // A null or empty token is a failure: the caller gets MISSING_DATA and the
                    // session is invalidated afterwards.
                    boolean success = !StringUtils.isNullOrEmpty(token);
                    if (callback != null) {
                        if (success) {
                            String url = GameListPresenter.this.buildTokenGameUrl(gameId, login, token);
                            if (StringUtils.isNullOrEmpty(url)) {
                                callback.onError(new ErrorInfo(ErrorCode.MISSING_DATA));
                            } else {
                                callback.onSuccess(url);
                            }
                        } else {
                            callback.onError(new ErrorInfo(ErrorCode.MISSING_DATA));
                        }
                    }

                    // Runs even when callback is null, so an empty token always invalidates the
                    // session.
                    if (!success) {
                        GameListPresenter.this.sessionManager.invalidateSession();
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            })});
        } else if (callback != null) {
            // Builds the URL with empty login and token and "false" for {forReal}.
            String url = this.buildGameUrl(gameId);
            if (StringUtils.isNullOrEmpty(url)) {
                callback.onError(new ErrorInfo(ErrorCode.MISSING_DATA));
            } else {
                callback.onSuccess(url);
            }
        }

    }

    @Override
    public String getReturnUrl() {
        return this.gameConfig == null ? null : this.gameConfig.getReturnUrl();
    }

    @Override
    public List<String> getPreloadedGames() {
        // Returns the live list, refilled by indexGames on each activation.
        return this.prefetchedGameIds;
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        if (event.isLoggedIn()) {
            this.restoreFavorites();
        } else {
            this.clearFavorites();
        }

    }

    private void notifyGameChanged(Game game) {
        synchronized(this.gameListeners) {
            // Listeners run on a copied array while the lock is held.
            GameListener[] listeners = this.gameListeners.toArray(new GameListener[this.gameListeners.size()]);
            for (GameListener listener : listeners) {
                listener.onFavoriteChanged(game);
            }
        }
    }

    private void notifyFavoritesChanged() {
        synchronized(this.favoritesListeners) {
            FavoritesListener[] listeners = this.favoritesListeners.toArray(new FavoritesListener[this.favoritesListeners.size()]);
            for (FavoritesListener listener : listeners) {
                // Listeners receive the internal favourites list, not a copy.
                listener.onFavoritesChanged(this.favorites);
            }
        }
    }

    private void restoreFavorites() {
        // Skipped when favourites already exist, so repeated login events do not add games twice.
        // Ids missing from gamesById are ignored.
        if (this.favorites.isEmpty()) {
            List<String> favoriteIds = this.sessionManager.getFavoriteIds();
            if (favoriteIds != null) {
                for (String gameId : favoriteIds) {
                    Game game = this.gamesById.get(gameId);
                    if (game != null) {
                        this.applyFavorite(game, true);
                        this.notifyGameChanged(game);
                    }
                }

                // Sent once after the loop, even if none of the saved ids matched a game.
                this.notifyFavoritesChanged();
            }
        }

    }

    private void clearFavorites() {
        if (!this.favorites.isEmpty()) {
            // iterate over a copy, applyFavorite modifies the list
            for (Game game : this.favorites.toArray(new Game[this.favorites.size()])) {
                this.applyFavorite(game, false);
                this.notifyGameChanged(game);
            }

            this.notifyFavoritesChanged();
        }

    }

    private void applyFavorite(Game game, boolean isFavorite) {
        game.setFavoriteState(isFavorite);
        // Removing first keeps each game in the list at most once and moves a favourited game to
        // the front; for example, [A, B] with B favourited becomes [B, A].
        this.favorites.remove(game);
        if (isFavorite) {
            this.favorites.add(0, game);
        }

    }

    private List<Game> indexGames(List<Game> games) {
        // All three indexes are cleared even when games is null, so stale ids never survive a
        // failed load.
        this.prefetchedGameIds.clear();
        this.gamesById.clear();
        this.volatilities.clear();
        if (games != null) {
            for (Game game : games.toArray(new Game[games.size()])) {
                // If two games share a unique id, the later one replaces the earlier one in the
                // map.
                this.gamesById.put(game.getUniqueId(), game);
                int volatility = game.getVolatility();
                // Only positive, distinct volatilities are kept; for example, 3, 1, 3, 0 gives [1,
                // 3] after the sort.
                if (!this.volatilities.contains(volatility) && volatility > 0) {
                    this.volatilities.add(volatility);
                }

                if (game.isPrefetched()) {
                    this.prefetchedGameIds.add(game.getUniqueId());
                }
            }

            Collections.sort(this.volatilities);
        }

        return games;
    }

    private String buildGameUrl(String gameId) {
        return this.buildGameUrlFull(gameId, false, null, null);
    }

    private String buildTokenGameUrl(String gameId, String login, String token) {
        return this.buildGameUrlFull(gameId, true, login, token);
    }

    private String buildGameUrlFull(String gameId, boolean liveMode, String login, String token) {
        Game game = this.gamesById.get(gameId);
        if (game == null) {
            return null;
        } else if (this.gameConfig == null) {
            return null;
        } else {
            String gamePath = this.gameConfig.getGamePath();
            if (StringUtils.isNullOrEmpty(gamePath)) {
                this.logger.error("No game_path specified");
                return null;
            } else if (!gamePath.startsWith("/")) {
                this.logger.error("wrong game_path: " + gamePath + "\nShould start with /");
                return null;
            } else {
                String gameUrl = this.appState.getBaseUrl() + gamePath;
                String returnUrl = this.gameConfig.getReturnUrl();
                // String.replace throws on a null replacement, so missing values become empty
                // strings.
                if (login == null) {
                    login = "";
                }

                if (token == null) {
                    token = "";
                }

                if (returnUrl == null) {
                    returnUrl = "";
                }

                // Checked after the other inputs, so a missing skin id is logged only when the
                // game, config and path are valid.
                if (this.skinId == -1) {
                    this.logger.error("Cannot play a game without skinId");
                    return null;
                } else {
                    // Each placeholder in the template is replaced, and a placeholder that is
                    // absent is a no-op. With skinId 7 and gameId 12, "/play/{gameId}?s={skinId}"
                    // becomes base + "/play/12?s=7"; {betDenomination} is always "0".
                    return gameUrl.replace("{skinId}", String.valueOf(this.skinId)).replace("{login}", login).replace("{forReal}", String.valueOf(liveMode)).replace("{token}", token).replace("{gameId}", String.valueOf(game.getGameId())).replace("{machId}", String.valueOf(game.getMachId())).replace("{betDenomination}", String.valueOf(0)).replace("{numOfHands}", String.valueOf(game.getNumHands())).replace("{returnurl}", returnUrl);
                }
            }
        }
    }
}
