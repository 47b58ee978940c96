/*
 * Shows one game, looked up by id in the game library, and redraws it whenever the library's data
 * or any favourite changes. It registers as both listener types on attach and removes both on
 * detach. Play launches through the base presenter's launch(), and the favourite button flips the
 * game's current flag.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Shows one game's details, launches it, and toggles it as a favourite while logged in.
 */
public class GameInfoPresenter extends BasePresenter implements Observable.ComponentListener, GameLibrary.GameListener,
        GameInfoContract.Presenter {

    private final String gameId;
    private final GameLibrary games = ServiceLocator.getGameLibrary();
    private final SessionManager session = ServiceLocator.getSessionManager();

    public GameInfoPresenter(String gameId) {
        this.gameId = gameId;
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.GAME_INFO.name();
    }

    @Override
    protected void onAttach(BaseView view) {
        // The casts select which addListener overload applies, because the presenter implements
        // both listener types.
        games.addListener((Observable.ComponentListener) this);
        games.addListener((GameLibrary.GameListener) this);
    }

    @Override
    protected void onDetach(BaseView view) {
        games.removeListener((Observable.ComponentListener) this);
        games.removeListener((GameLibrary.GameListener) this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        GameInfoContract.View view = (GameInfoContract.View) getView();
        Game game = games.getGame(gameId);
        // Nothing is shown until the game is in the library. Favourites are offered only while the
        // player is logged in.
        if (view != null && game != null) {
            view.showGame(game, session.isLoggedIn());
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onFavoriteChanged(Game game) {
        // Any favourite change redraws this screen from the library, even when the change is for
        // another game.
        onDataChanged(games, true);
    }

    @Override
    public void onPlayClicked() {
        launch(gameId, null);
    }

    @Override
    public void onFavoriteClicked() {
        Game game = games.getGame(gameId);
        games.setFavorite(game, !game.isFavorite());
    }
}
