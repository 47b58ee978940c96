/*
 * Runs the game search screen. It keeps the latest category list from the category provider, a map
 * of games by unique id and a search index over them, and redraws the results whenever the query,
 * the selected category or the categories change. The index is dropped when the categories or the
 * selected category change, and updateResults rebuilds it lazily. updateResults needs both a
 * category id and categories before it shows anything. A null query shows the search history
 * instead of index results. A selection is added to the history, the screen is dismissed, and
 * searchState is reported with the current result count and the chosen id.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.FreeSpinLaunchAction;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Observable.ComponentListener;
import unnamed.SearchContract.SearchListener;
import unnamed.SearchContract.SearchResultItem;
import unnamed.SearchContract.SearchView;

public class SearchPresenter extends BasePresenter implements ComponentListener, SearchListener {

    /**
     * Null until the first query change; while null, history is shown.
     */
    private String query;
    /**
     * Boxed, so null means no category has been chosen yet.
     */
    private Integer categoryId;
    private final SearchHistory history = ServiceLocator.getSearchHistory();
    private final CouponCategoryProvider catalog = ServiceLocator.getCategoryProvider();
    private final CouponSource couponManager = ServiceLocator.getCouponSource();
    private List<Category> categories;
    private Map<String, Game> gamesById = new HashMap<>();
    private GameSearchIndex searchIndex;
    private SearchState searchState = new SearchState();
    /**
     * Follows the coupon source: true while its active coupon type is FREESPIN.
     */
    private boolean freeSpinActive = false;

    @Override
    protected void onAttach(final BaseView view) {

        registerListeners((SearchView) view);
    }

    @Override
    protected void onDetach(final BaseView view) {

        unregisterListeners((SearchView) view);
    }

    protected void registerListeners(final SearchView view) {

        catalog.addListener(this);
        couponManager.addListener(this);
    }

    protected void unregisterListeners(final SearchView view) {

        catalog.removeListener(this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.SEARCH.name();
    }

    @Override
    public void onDataChanged(final Observable dataModel, final boolean isLiveData) {
        if (isLiveData) {
            if (dataModel == catalog) {
                categories = catalog.getCategories();
                // Built again from the new list.
                searchIndex = null;
                updateResults();
            } else if (dataModel == couponManager) {
                freeSpinActive = couponManager.getActiveCouponType() == ActiveCouponType.FREESPIN;
            }
        }
    }

    @Override
    public void onDataError(final Observable dataModel, final boolean canRetry, final ErrorInfo error) {
        // Errors from either source go to ErrorHandler, whatever canRetry says.
        ErrorHandler.handleError(getView(), error);
    }

    @Override
    public void onCategoryIdSelected(final int categoryId) {

        this.categoryId = categoryId;
        // The index leaves this category out, so it is built again for the new one.
        searchIndex = null;
        updateResults();
    }

    @Override
    public void onQueryChanged(final String newQuery) {

        query = newQuery;
        // Also copied into searchState, so reports carry the last query.
        searchState.query = newQuery;
        updateResults();
    }

    @Override
    public void closeSearch() {

        final SearchView view = (SearchView) getView();
        if (view != null) {
            view.dismiss();
        }
    }

    @Override
    public void onSearchDismissed() {
        // The screen is closed before the dismissal is recorded.
        closeSearch();
        // Only record the dismissal once a query has been entered
        if (searchState.query != null) {
            recordSearch("-1");
        }
    }

    @Override
    public void onGameSelected(final GameItem game) {
        // Added to the history even when no view is attached.
        addToHistory(game);
        final SearchView view = (SearchView) getView();
        if (view != null) {
            if (freeSpinActive) {
                // The launch action is set before the launch runs.
                trackFreeSpinLaunch(FreeSpinLaunchAction.GAME);
            }
            // Launched by unique id with the search launch source; the screen is then dismissed.
            launch(game.getUniqueId(), PromotionArgs.LaunchSource.SEARCH);
            view.dismiss();
            // The result count is read from currentItems at this point, so it reflects the query
            // still held.
            recordSearch(game.getUniqueId());
        }
    }

    @Override
    public void onCategorySelected(final GameCategory category) {
        addToHistory(category);
        final SearchView view = (SearchView) getView();
        if (view != null) {
            // The category is shown before the search screen is dismissed.
            view.showCategory(category);
            view.dismiss();
            // The category id is recorded as text.
            recordSearch(String.valueOf(category.getId()));
        }
    }

    @Override
    public void clearHistory() {

        // The history is cleared and the screen is closed; no empty list is drawn.
        history.clear();
        final SearchView view = (SearchView) getView();
        if (view != null) {
            view.dismiss();
        }
    }

    private void updateResults() {

        final SearchView view = (SearchView) getView();
        // Both a category id and categories are required; until then, loading stays on and nothing
        // is built.
        if (categoryId == null || categories == null) {
            if (view != null) {
                // Categories not loaded yet - show loading view as fallback
                view.showLoading(true);
            }
            return;
        }
        // Rebuilt only after being dropped, so each query change reuses the same index.
        if (searchIndex == null) {
            // Build the list of games and categories
            final List<Category> otherCategories = new ArrayList<>();
            // Games no longer listed are dropped with the old index.
            gamesById.clear();
            for (final Category category : categories) {
                for (final Game game : category.getGames()) {
                    // Keyed by unique id, so a game listed in several categories is stored once,
                    // and the last one put wins.
                    gamesById.put(game.getUniqueId(), game);
                }
                // The selected category is left out of the category results, but its games are
                // still indexed.
                if (categoryId != category.getId()) {
                    // Ignore current category
                    otherCategories.add(category);
                }

            }
            searchIndex = new GameSearchIndex(gamesById.values(), otherCategories);
        }
        final List<SearchResultItem> resultItems = new ArrayList<>();
        // Each result gets its picture: a game looks up its image URL in the map, a category
        // passes its color, and any other result type is skipped.
        for (final SearchResult item : currentItems()) {
            if (item instanceof GameItem) {
                final GameItem gameItem = (GameItem) item;
                // A history game that is no longer in the map gets a null image URL.
                final Game game = gamesById.get(gameItem.getUniqueId());
                resultItems.add(new SearchResultItem(item, imageUrlOf(game)));
            } else if (item instanceof GameCategory) {
                final GameCategory category = (GameCategory) item;
                resultItems.add(new SearchResultItem(item, category.getColor()));
            }
        }
        if (view != null) {
            view.showLoading(false);
            // If search query is null, it refers to the history items
            view.showResults(resultItems, query == null);
        }
    }

    private List<SearchResult> currentItems() {

        // A null query shows history. Any non-null query goes to the index, which returns nothing
        // below two characters; before the index is built it finds nothing.
        return query == null ? history.getItems() : searchIndex == null ? new ArrayList<SearchResult>() : searchIndex.search(query);
    }

    private String imageUrlOf(final Game game) {

        // A null game gives a null URL instead of throwing.
        return game == null ? null : game.getImageUrl();
    }

    private void addToHistory(final SearchResult result) {

        history.add(result);
    }

    /**
     * Records the result count and the selected item of a search
     *
     * @param searchId - selected search item ID
     */
    private void recordSearch(final String searchId) {

        // The count is computed again from the current query or the history at the moment of
        // recording.
        searchState.resultCount = currentItems().size();
        searchState.selectedId = searchId;
        searchState.report();
    }
}
