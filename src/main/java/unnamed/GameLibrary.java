/*
 * Declares the game catalogue that presenters observe. It offers lookups by id, favourites with
 * their own listeners, the filter option sets, launch URL requests and the ids of preloaded games.
 * GameListener hears a change to a single game's favourite flag, and FavoritesListener receives
 * the whole favourites list.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

import java.util.List;
import java.util.Set;

/**
 * The game catalogue from the menu data, with the player's favourites, the filter options and game launch URLs.
 */
public interface GameLibrary extends Observable {

    void addListener(GameListener listener);

    void removeListener(GameListener listener);

    void addFavoritesListener(FavoritesListener listener);

    Game getGame(String gameId);

    List<Game> getGames();

    void setFavorite(Game game, boolean isFavorite);

    Set<Integer> getLineCounts();

    Set<String> getReelLayouts();

    List<Integer> getVolatilities();

    void requestGameUrl(String gameId, ResponseCallback<String> callback);

    String getReturnUrl();

    List<String> getPreloadedGames();

    void release();

    interface GameListener {

        void onFavoriteChanged(Game game);
    }

    interface FavoritesListener {

        void onFavoritesChanged(List<Game> favorites);
    }
}
