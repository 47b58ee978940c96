/*
 * Keeps up to five recent search suggestions, oldest first, each backed by a record in the search
 * data store. Games are stored with type code 1 and their string id, categories with code 2, their
 * integer id and color, and toSuggestion maps those codes back to GameItem or GameCategory
 * objects. On activation the list is rebuilt from the store, dropping records whose game or
 * category no longer resolves. Adding a suggestion already in the list moves it to the end; adding
 * a new one appends it and trims the oldest past five.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;
import com.zaltanor.androidnative.model.dao.SearchData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the most recent search suggestions and their stored search data.
 */

public class RecentSearches extends BaseManager implements SearchHistory {
    private final GameLibrary games;
    private final CategoryRepository categories;
    private final SearchDataStore searchDataStore;
    /**
     * Ordered oldest first; trimSuggestions removes from index 0, so at most five remain after an
     * add.
     */
    private List<SearchResult> searchSuggestions = new ArrayList<>();
    /**
     * Links each suggestion to its stored record, which trimSuggestions passes to the store's
     * delete.
     */
    private Map<SearchResult, SearchData> suggestionData = new LinkedHashMap<>();

    public RecentSearches(CacheFactory cacheFactory, CategoryRepository categories, GameLibrary games) {
        super(categories, games);
        this.searchDataStore = cacheFactory.getSearchDataStore();
        this.categories = categories;
        this.games = games;
    }

    @Override
    public void initialize() {
        ensureLoaded();
    }

    @Override
    public List<SearchResult> getItems() {
        return searchSuggestions;
    }

    @Override
    public void add(final SearchResult suggestion) {
        // Runs on the caller's thread: a thread of its own raced with readers of the lists.
        if (!promoteSuggestion(suggestion)) {
            if (suggestion instanceof GameItem) {
                GameItem gameItem = (GameItem) suggestion;
                // Type code 1 with a string id matches case 1 in toSuggestion; categories use code
                // 2 below with an integer id and color.
                searchDataStore.saveWithStringId(1, gameItem.getUniqueId());
            } else if (suggestion instanceof GameCategory) {
                GameCategory categoryItem = (GameCategory) suggestion;
                searchDataStore.saveWithIntegerId(2, categoryItem.getId(), categoryItem.getColor());
            } else {
                throw new IllegalArgumentException("Unexpected SearchSuggestion " + suggestion.getClass().getSimpleName());
            }
            searchSuggestions.add(suggestion);
            // The record is read back from the store after saving, so the map holds what the store
            // returns for this suggestion.
            suggestionData.put(suggestion, searchDataStore.getSearchData(suggestion));
            trimSuggestions();
        }
    }

    @Override
    public void clear() {
        searchDataStore.clear();
        searchSuggestions.clear();
        suggestionData.clear();
    }

    /**
     * Restore previous search queries
     */
    private void loadSearchHistory() {
        searchSuggestions.clear();
        for (SearchData data : searchDataStore.getAll()) {
            SearchResult result = toSuggestion(data);
            // A stored game or category that no longer resolves yields null and is left out of the
            // list.
            if (result != null) {
                searchSuggestions.add(result);
                suggestionData.put(result, data);
            }
        }
    }

    private SearchResult toSuggestion(SearchData data) {
        switch (data.getType()) {
            case 1:
                return toGameSuggestion(data);

            case 2:
                return toCategorySuggestion(data);

            default:
                throw new IllegalArgumentException("Unexpected SearchItem type " + data.getType());
        }
    }

    private GameItem toGameSuggestion(SearchData data) {
        String stringId = data.getStringId();
        final Game game = games.getGame(stringId);
        return (game != null) ? new GameItem(data.getStringId(), game.getName()) : null;
    }

    private GameCategory toCategorySuggestion(SearchData data) {
        final int id = data.getIntegerId();
        final Category category = categories.getCategory(id);
        return (category != null) ? new GameCategory(id, data.getColor(), category.getDisplayName()) : null;
    }

    private SearchResult findSuggestion(SearchResult suggestion) {
        for (SearchResult result : searchSuggestions) {
            // Matching relies on equals, so a new object equal to a listed suggestion counts as
            // the same entry.
            if (suggestion.equals(result)) {
                return result;
            }
        }
        return null;
    }

    /**
     * If search item already exists, remove it, and re-add it to the end.
     *
     * @param suggestion the SearchResult
     * @return true if SearchResult was promoted, else false
     */
    private boolean promoteSuggestion(SearchResult suggestion) {
        final SearchResult result = findSuggestion(suggestion);
        if (result != null) {
            //update SearchData
            if (result instanceof GameItem) {
                // The stored record is re-saved from the listed entry, not from the argument
                // passed to add.
                searchDataStore.saveWithStringId(1, ((GameItem) result).getUniqueId());
            } else if (result instanceof GameCategory) {
                searchDataStore.saveWithIntegerId(2, ((GameCategory) result).getId(), ((GameCategory) result).getColor());
            }
            //move to end
            searchSuggestions.remove(result);
            searchSuggestions.add(result);
            return true;
        }
        return false;
    }

    private void trimSuggestions() {
        // Example: adding a sixth new suggestion makes the size 6, so the entry at index 0, the
        // oldest, is deleted from the store and the list, leaving 5.
        while (searchSuggestions.size() > 5) {
            final SearchResult suggestionRemoved = searchSuggestions.get(0);
            searchDataStore.delete(suggestionData.get(suggestionRemoved));
            searchSuggestions.remove(suggestionRemoved);
        }
    }

    @Override
    protected void onActiveChanged(boolean isActive) {
        if (isActive) {
            // History is rebuilt from the store before readiness is set, so getItems shows stored
            // data once the manager is ready.
            loadSearchHistory();
        }

        setReady(isActive);
    }

}
