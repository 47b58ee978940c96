package unnamed;

/**
 * A tap on a game tile, asking to play the game.
 */
public class GameLaunchArgs extends PromotionArgs {

    public String gameId;
    public LaunchSource launchSource;

    public GameLaunchArgs(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public Type getType() {
        return Type.GAME_LAUNCH;
    }
}
