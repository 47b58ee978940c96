/*
 * While attached, listens to the coupon-filtered category provider and the game library; any data
 * or favourite change re-reads this presenter's category and shows it, with favourites enabled
 * only for a logged-in player. Tile events for favourites and game info are handled here, all
 * others by the base presenter.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * Shows one category's games as the coupon and filter allow them, and handles their tiles.
 */
public class CategoryScreenPresenter extends BasePresenter implements Observable.ComponentListener, GameLibrary.GameListener {

    private final int categoryId;
    /**
     * These services are read from ServiceLocator at construction, so the application must have
     * set them up before any presenter is created.
     */
    private final CouponCategoryProvider categories = ServiceLocator.getCouponCategoryProvider();
    private final GameLibrary games = ServiceLocator.getGameLibrary();
    private final SessionManager session = ServiceLocator.getSessionManager();

    public CategoryScreenPresenter(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.CATEGORY.name();
    }

    @Override
    protected void onAttach(BaseView view) {
        categories.addListener(this);
        // The cast selects the addListener that takes a GameListener; this class also implements
        // ComponentListener.
        games.addListener((GameLibrary.GameListener) this);
    }

    @Override
    protected void onDetach(BaseView view) {
        categories.removeListener(this);
        games.removeListener((GameLibrary.GameListener) this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        CategoryScreenContract.View view = (CategoryScreenContract.View) getView();
        // A null lookup, such as a category the coupon filter removed, leaves the screen
        // unchanged.
        if (view != null && categories.getCategory(categoryId) != null) {
            view.showCategory(categories.getCategory(categoryId), session.isLoggedIn());
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onFavoriteChanged(Game game) {
        // A favourite toggle re-renders the category as if the provider had reported new data.
        onDataChanged(categories, true);
    }

    @Override
    public void onEvent(PromotionArgs args) {
        switch (args.getType()) {
            case GAME_FAVORITE:
                ((GameFavoriteArgs) args).execute();
                return;
            case GAME_INFO_LAUNCH:
                CategoryScreenContract.View view = (CategoryScreenContract.View) getView();
                if (view != null) {
                    view.openGameInfo(((GameInfoArgs) args).gameId);
                }
                return;
            default:
                super.onEvent(args);
        }
    }
}
