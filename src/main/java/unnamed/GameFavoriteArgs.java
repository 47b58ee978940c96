package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * A tap on a tile's favourite toggle; execute() sends the new state to the catalogue.
 */
public class GameFavoriteArgs extends PromotionArgs {

    public final Game game;
    public final boolean favorite;
    public LaunchSource launchSource;
    public String title;

    public GameFavoriteArgs(Game game, boolean favorite) {
        this.game = game;
        this.favorite = favorite;
    }

    public void execute() {
        ServiceLocator.getGameLibrary().setFavorite(game, favorite);
    }

    @Override
    public Type getType() {
        return Type.GAME_FAVORITE;
    }
}
