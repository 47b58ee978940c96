package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Decides whether a game may be shown.
 */
public interface GameFilter {

    boolean isAllowed(Game game);
}
