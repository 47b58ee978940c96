package unnamed;

/**
 * A tap on a tile's info, asking for the game info screen.
 */
public class GameInfoArgs extends PromotionArgs {

    public final String gameId;

    public GameInfoArgs(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public Type getType() {
        return Type.GAME_INFO_LAUNCH;
    }
}
