/*
 * Keeps a favorites view's list of game ids in step with a category repository and a game library.
 * When the repository reports a successful change, the presenter reloads the games of category -2,
 * caches them, and pushes their ids to the view. When a game's favorite flag changes, it edits the
 * cached games in place and pushes the recomputed ids. Listeners are added on attach and removed
 * on detach, and launch and favorite promotion events are tagged with the favorites source.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.List;

class FavoritesCategoryPresenter extends BaseViewPresenter implements Observable.ComponentListener, GameLibrary.GameListener, FavoritesContract.Presenter {

    private final GameLibrary favoritesManager;
    private final CategoryRepository dataStore;
    /**
     * Null until the first successful category load, so onFavoriteChanged ignores every change
     * before that.
     */
    private List<Game> games;

    /**
     * A single list that is reused. collectIds appends into it and returns it, so it must be
     * cleared before each rebuild.
     */
    private List<String> gameIds = new ArrayList<>();

    FavoritesCategoryPresenter() {
        favoritesManager = ServiceLocator.getGameLibrary();
        dataStore = ServiceLocator.getCategoryRepository();
    }

    @Override
    protected void onAttach(BaseView view) {
        registerListeners((FavoritesContract.View) view);
    }

    @Override
    protected void onDetach(BaseView view) {
        unregisterListeners((FavoritesContract.View) view);
    }

    protected void registerListeners(FavoritesContract.View view) {
        dataStore.addListener(this);
        favoritesManager.addListener((GameLibrary.GameListener) this);
    }

    protected void unregisterListeners(FavoritesContract.View view) {
        dataStore.removeListener(this);
        favoritesManager.removeListener((GameLibrary.GameListener) this);
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        FavoritesContract.View view = (FavoritesContract.View) getView();
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onDataChanged(Observable source, boolean success) {
        if (source == dataStore && success) {
            // Without this clear, the ids would accumulate. For example, two refreshes of games a
            // and b would give a, b, a, b.
            gameIds.clear();
            gameIds = loadFromCategory(dataStore.getCategory(-2));
            FavoritesContract.View view = (FavoritesContract.View) getView();
            if (view != null) {
                showFavorites(view);
            }
        }
    }

    private void showFavorites(FavoritesContract.View view) {
        // Chooses one of three view states: an error for null, empty for no ids, or otherwise the
        // id list.
        if (gameIds == null) {
            view.showError();
        } else if (gameIds.isEmpty()) {
            view.showEmpty();
        } else {
            view.showGameIds(gameIds);
        }
    }

    @Override
    public void onFavoriteChanged(Game game) {
        FavoritesContract.View view = (FavoritesContract.View) getView();
        if (view != null && games != null) {
            if (game.isFavorite()) {
                // A newly favorited game goes to the front, index 0, unless the list already
                // contains an equal game.
                if (!games.contains(game)) {
                    games.add(0, game);
                }
            } else {
                games.remove(game);
            }
            // Clears the shared list so collectIds rebuilds it from the edited games, instead of
            // appending onto the old ids.
            gameIds.clear();
            List<String> ids = collectIds(games);
            if (ids.isEmpty()) {
                view.showEmpty();
            } else {
                view.showGameIds(ids);
            }
        }
    }

    private List<String> loadFromCategory(Category category) {
        games = category.getGames();
        return collectIds(games);
    }

    private List<String> collectIds(List<Game> games) {
        for (Game game : games) {
            gameIds.add(game.getUniqueId());
        }
        return gameIds;
    }

    @Override
    public void onEvent(PromotionArgs args) {
        // Only these two event types are changed. GAME_FAVORITE also gets a fixed title, and any
        // other type passes through untouched.
        switch (args.getType()) {
            case GAME_LAUNCH:
                ((GameLaunchArgs) args).launchSource = PromotionArgs.LaunchSource.FAVORITES;
                break;
            case GAME_FAVORITE:
                GameFavoriteArgs gameFavoriteArgs = (GameFavoriteArgs) args;
                gameFavoriteArgs.launchSource = PromotionArgs.LaunchSource.FAVORITES;
                gameFavoriteArgs.title = "Favorites Category";
                break;
        }
    }

}
