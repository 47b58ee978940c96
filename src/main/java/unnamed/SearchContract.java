/*
 * Declares the search screen's view and the listener that receives its queries, picks and
 * dismissal. The view shows loading, a result or history list, or a chosen category.
 * SearchResultItem pairs each result with what its row draws.
 */
package unnamed;

import java.util.List;

/**
 * The search screen and its presenter.
 */
public interface SearchContract {

    interface SearchView extends BaseView, GameLaunchView {

        void showLoading(boolean loading);

        void showResults(List<SearchResultItem> items, boolean isHistory);

        void showCategory(GameCategory category);

        void dismiss();
    }

    interface SearchListener {

        void onCategoryIdSelected(int categoryId);

        void onQueryChanged(String query);

        void closeSearch();

        void onSearchDismissed();

        void onGameSelected(GameItem game);

        void onCategorySelected(GameCategory category);

        void clearHistory();
    }

    /**
     * A found game with its image, or a found category with its colour.
     */
    class SearchResultItem {
        public final SearchResult result;
        public final String imageUrl;
        public final int color;

        /**
         * Game rows carry an image URL; color stays 0.
         */
        public SearchResultItem(SearchResult result, String imageUrl) {
            this.result = result;
            this.imageUrl = imageUrl;
            this.color = 0;
        }

        /**
         * Category rows carry a colour; imageUrl stays null.
         */
        public SearchResultItem(SearchResult result, int color) {
            this.result = result;
            this.imageUrl = null;
            this.color = color;
        }
    }
}
