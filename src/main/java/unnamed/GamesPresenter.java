/*
 * While attached to the games view, listens to the coupon category provider, the jackpot provider
 * and the game library. A category change or a favourite change sends the full category list
 * again, together with the login state that decides whether favourites show. Each jackpot amount
 * is formatted for the locale and sent to the view with its game id.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Feeds the games grid: the categories the coupon and filter allow, live jackpot amounts, and
 * favourite changes. Favourites can be toggled only while logged in.
 */
public class GamesPresenter extends BaseViewPresenter<BaseView> implements Observable.ComponentListener,
        JackpotProvider.JackpotListener, GameLibrary.GameListener {

    private final CouponCategoryProvider categories = ServiceLocator.getCouponCategoryProvider();
    private final JackpotProvider jackpots = ServiceLocator.jackpotProvider;
    private final GameLibrary games = ServiceLocator.getGameLibrary();
    private final SessionManager session = ServiceLocator.getSessionManager();

    @Override
    protected void onAttach(BaseView view) {
        categories.addListener(this);
        // As an observer too, so the jackpots start loading; their amounts come to onAmountChanged.
        jackpots.addListener((Observable.ComponentListener) this);
        jackpots.addListener((JackpotProvider.JackpotListener) this);
        games.addListener((GameLibrary.GameListener) this);
    }

    @Override
    protected void onDetach(BaseView view) {
        categories.removeListener(this);
        jackpots.removeListener((Observable.ComponentListener) this);
        jackpots.removeListener((JackpotProvider.JackpotListener) this);
        games.removeListener((GameLibrary.GameListener) this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        // Jackpot data changes also arrive here, because the presenter observes that provider too.
        // Only category changes redraw the grid.
        if (source == categories) {
            showCategories();
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onAmountChanged(String gameId, double amount) {
        GamesContract.View view = (GamesContract.View) getView();
        if (view != null) {
            // Formatting happens here, so the view receives display text only.
            view.showJackpot(gameId, LocaleFormatter.formatNumber(amount));
        }
    }

    @Override
    public void onFavoriteChanged(Game game) {
        showCategories();
    }

    /**
     * Shared by category and favourite changes. Nothing happens while no view is attached.
     */
    private void showCategories() {
        GamesContract.View view = (GamesContract.View) getView();
        if (view != null) {
            view.showCategories(categories.getCategories(), session.isLoggedIn());
        }
    }
}
