package unnamed;

import com.zaltanor.androidnative.enums.FreeSpinLaunchAction;
import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Base of the lobby's presenters: reports its screen, handles a tile's game launch, and opens a
 * launched game's page on the view that asked for it.
 */
public abstract class BasePresenter extends BaseViewPresenter<BaseView> implements TileEventListener {

    protected abstract String getScreenName();

    @Override
    protected void onAttach(BaseView view) {
    }

    @Override
    protected void onDetach(BaseView view) {
    }

    @Override
    public void onEvent(PromotionArgs args) {
        if (args.getType() == PromotionArgs.Type.GAME_LAUNCH) {
            GameLaunchArgs launchArgs = (GameLaunchArgs) args;
            launch(launchArgs.gameId, launchArgs.launchSource);
        }
    }

    /**
     * Gets the game's URL (with a fresh token when logged in) and opens it on the view attached
     * now, which may have closed by the time the URL arrives.
     */
    protected void launch(final String gameId, PromotionArgs.LaunchSource source) {
        final BaseView view = getView();
        final GameLibrary library = ServiceLocator.getGameLibrary();
        library.requestGameUrl(gameId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String url) {
                Game game = library.getGame(gameId);
                ((GameLaunchView) view).openUrl(url, false, game == null ? null : game.getName());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ErrorHandler.handleError(view, errorInfo);
            }
        });
    }

    protected void trackFreeSpinLaunch(FreeSpinLaunchAction action) {
        ServiceLocator.getAnalyticsTracker().logFreeSpinGameLaunch(action.name());
    }
}
