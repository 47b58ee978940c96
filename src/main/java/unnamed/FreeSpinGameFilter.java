package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Allows only the game that a free-spin coupon is for.
 */
public class FreeSpinGameFilter implements GameFilter {
    private final int gameId;
    private final int machId;

    public FreeSpinGameFilter(int gameId, int machId) {
        this.gameId = gameId;
        this.machId = machId;
    }

    @Override
    public boolean isAllowed(Game game) {
        return game.getGameId() == gameId && game.getMachId() == machId;
    }
}
