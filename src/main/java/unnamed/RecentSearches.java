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
    private List<SearchResult> searchSuggestions = new ArrayList<>();
    private Map<SearchResult, SearchData> suggestionData = new LinkedHashMap<>();

    public RecentSearches(CacheFactory cacheFactory, CategoryRepository categories, GameLibrary games) {
        super(categories, games);
        this.searchDataStore = cacheFactory.getSearchDataStore();
        this.categories = categories;
        this.games = games;
    }

    @Override
    public void initialize() {
        categories.addListener(this);
        games.addListener(this);
    }

    @Override
    public List<SearchResult> getSuggestions() {
        return searchSuggestions;
    }

    @Override
    public void addSuggestion(final SearchResult suggestion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!promoteSuggestion(suggestion)) {
                    if (suggestion instanceof GameSearchItem) {
                        GameSearchItem gameItem = (GameSearchItem) suggestion;
                        searchDataStore.saveWithStringId(1, gameItem.getUniqueId());
                    } else if (suggestion instanceof CategorySearchItem) {
                        CategorySearchItem categoryItem = (CategorySearchItem) suggestion;
                        searchDataStore.saveWithIntegerId(2, categoryItem.getId(), categoryItem.getColor());
                    } else {
                        throw new IllegalArgumentException("Unexpected SearchSuggestion " + suggestion.getClass().getSimpleName());
                    }
                    searchSuggestions.add(suggestion);
                    suggestionData.put(suggestion, searchDataStore.getSearchData(suggestion));
                    trimSuggestions();
                }
            }
        }).start();
    }

    @Override
    public void clearSuggestions() {
        searchDataStore.clear();
        searchSuggestions.clear();
        suggestionData.clear();
    }

    /**
     * Restore previous search queries
     */
    private void loadSearchHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchSuggestions.clear();
                for (SearchData data : searchDataStore.getAll()) {
                    SearchResult result = toSuggestion(data);
                    if (result != null) {
                        searchSuggestions.add(result);
                        suggestionData.put(result, data);
                    }
                }
            }
        }).start();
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

    private GameSearchItem toGameSuggestion(SearchData data) {
        String stringId = data.getStringId();
        final Game game = games.getGame(stringId);
        return (game != null) ? new GameSearchItem(data.getStringId(), game.getName()) : null;
    }

    private CategorySearchItem toCategorySuggestion(SearchData data) {
        final int id = data.getIntegerId();
        final Category category = categories.getCategory(id);
        return (category != null) ? new CategorySearchItem(id, data.getColor(), category.getDisplayName()) : null;
    }

    private SearchResult findSuggestion(SearchResult suggestion) {
        for (SearchResult result : searchSuggestions) {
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
            if (result instanceof GameSearchItem) {
                searchDataStore.saveWithStringId(1, ((GameSearchItem) result).getUniqueId());
            } else if (result instanceof CategorySearchItem) {
                searchDataStore.saveWithIntegerId(2, ((CategorySearchItem) result).getId(), ((CategorySearchItem) result).getColor());
            }
            //move to end
            searchSuggestions.remove(result);
            searchSuggestions.add(result);
            return true;
        }
        return false;
    }

    private void trimSuggestions() {
        while (searchSuggestions.size() > 5) {
            final SearchResult suggestionRemoved = searchSuggestions.get(0);
            searchDataStore.delete(suggestionData.get(suggestionRemoved));
            searchSuggestions.remove(suggestionRemoved);
        }
    }

    @Override
    protected void onActivationChanged(boolean isActive) {
        if (isActive) {
            loadSearchHistory();
            categories.removeListener(this);
            games.removeListener(this);
        }

        setReady(isActive);
    }

}
