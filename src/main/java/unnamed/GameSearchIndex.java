/*
 * Holds the searchable games and categories as sets of result items, built once in the
 * constructor. It answers a query with a case-insensitive substring match on display names.
 * Category matches come before game matches in the result. Within each group the order follows set
 * iteration, not the input order.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The index for searching the constructed list of games
 */
class GameSearchIndex {

    /**
     * Hash sets, so equal items are stored once; GameItem and GameCategory decide what counts as
     * equal.
     */
    private Set<GameItem> gameItems = new HashSet<>();
    private Set<GameCategory> categoryItems = new HashSet<>();

    GameSearchIndex(final Collection<Game> games, final Collection<Category> categories) {
        populate(games, categories);
    }

    public List<SearchResult> search(final String query) {
        final List<SearchResult> results = new ArrayList<>();
        // For example, "a" returns an empty list, while "ab" is matched against every name.
        if (query.length() >= 2) {
            // Queries shorter than two characters return no results
            results.addAll(searchCategories(query));
            results.addAll(searchGames(query));
        }
        return results;
    }

    private List<GameCategory> searchCategories(final String query) {
        final List<GameCategory> found = new ArrayList<>();
        for (final GameCategory category : categoryItems) {
            // A linear scan over all categories, lower-casing both the name and the query for each
            // entry.
            if (category.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                found.add(category);
            }
        }
        return found;
    }

    private List<GameItem> searchGames(final String query) {
        final List<GameItem> found = new ArrayList<>();
        for (final GameItem item : gameItems) {
            // Same matching rule as for categories, applied to every game.
            if (item.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                found.add(item);
            }
        }
        return found;
    }

    private void populate(final Collection<Game> games, final Collection<Category> categories) {
        for (final Game game : games) {
            gameItems.add(new GameItem(game));
        }
        // A null category collection leaves only games in the index; games are iterated without a
        // null check.
        if (categories != null) {
            for (final Category category : categories) {
                categoryItems.add(new GameCategory(category));
            }
        }
    }
}
