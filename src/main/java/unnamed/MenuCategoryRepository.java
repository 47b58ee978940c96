/*
 * Builds the menu's category lists from MenuManager data each time the repository becomes active,
 * and keeps a favorites category with id -2 in step with the game library. Activation clears every
 * index and registers each category by id, name and listed game ids. It then places each game in
 * its own category, in Progressives when the game is progressive, and in Popular. Empty or
 * invisible categories are pruned, the rest are sorted, and Popular is cut to the CDN limit. An
 * empty category list sets a MISSING_DATA error instead of readiness.
 */
package unnamed;

import android.util.SparseArray;

import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;
import com.zaltanor.androidnative.model.api.menu.MenuData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuCategoryRepository extends BaseManager implements CategoryRepository, GameLibrary.FavoritesListener {

    /**
     * Categories are matched by these exact names; when one is absent, its extra assignment is
     * skipped.
     */
    private static final String NAME_POPULAR = "Popular";
    private static final String NAME_PROGRESSIVE = "Progressives";

    private final List<Category> categories = new ArrayList<>();
    private final SparseArray<Category> categoriesById = new SparseArray<>();
    /**
     * Maps a game id to the last registered category whose id list names it, so a game listed in
     * two categories goes to the later one.
     */
    private final SparseArray<Category> categoriesByGameId = new SparseArray<>();
    private final Map<String, Category> categoriesByName = new HashMap<>();
    private final Category favoritesCategory;
    private final CdnPages cdnPages;
    private final MenuManager menuManager;
    /**
     * Stops loadCategories from running twice; reset clears it before each load, so every
     * activation reloads.
     */
    private boolean loaded = false;

    public MenuCategoryRepository(MenuManager menuManager, CdnPages cdnPages, GameLibrary gameSource) {
        super(menuManager, cdnPages);

        this.menuManager = menuManager;
        this.cdnPages = cdnPages;

        // getCategory maps -2 to this category, and setDefaultGames supplies its games. The
        // color matches the default that getCategoryColor returns.
        this.favoritesCategory = new Category(null, -2, Category.DEFAULT_COLOR, 0);

        gameSource.addFavoritesListener(this);
    }

    @Override
    public void release() {
        menuManager.release();
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active) {
            MenuData data = menuManager.getMenuData();

            // State is cleared before the data is checked, so empty menu data leaves no categories
            // as well as an error.
            reset();

            List<Category> categories = data.getCategories();
            if (categories.isEmpty()) {
                setError(new ErrorInfo(ErrorCode.MISSING_DATA));
            } else {
                loadCategories(categories, data.getGames());
                setReady(true);
            }
        }
    }

    @Override
    public List<Category> getCategories() {
        // Returns the internal list itself, which reset and reload change in place.
        return categories;
    }

    @Override
    public Category getCategory(int categoryId) {
        switch (categoryId) {
            case -2:
                return favoritesCategory;
            default:
                return categoriesById.get(categoryId);
        }
    }

    @Override
    public Category getCategoryByGameId(int gameId) {
        return categoriesByGameId.get(gameId);
    }

    @Override
    public int getCategoryColor(Game game) {
        int color = Category.DEFAULT_COLOR;

        // The color comes from the first category in sorted order that contains the game, or the
        // default color if none does.
        for (Category category: categories) {
            if (category.getGames().contains(game)) {
                color = category.getColor();
                break;
            }
        }

        return color;
    }

    @Override
    public void setDefaultGames(List<Game> games) {
        // Favorites take the given list itself; onFavoritesChanged routes library updates here.
        favoritesCategory.setGames(games);
    }

    @Override
    public void onFavoritesChanged(List<Game> favorites) {
        setDefaultGames(favorites);
    }

    /**
     * Load all valid categories regardless of any current coupon.
     *
     * @param menuCategories {@link Category} list provided by the menu manager.
     * @param menuGames {@link Game} list provided by the menu manager.
     */
    private void loadCategories(List<Category> menuCategories, List<Game> menuGames) {
        if (!loaded) {
            for (Category category : menuCategories) {
                addCategory(category);
            }
            // Games are assigned before removeHidden so categories can be judged by whether they
            // received any games, and sorting comes after pruning.
            assignGames(menuGames);
            removeHidden();
            Collections.sort(categories);
            loaded = true;
        }
    }

    private void addCategory(Category category) {
        // The menu's Category objects are reused on each activation, so their games are refilled.
        category.getGames().clear();
        categories.add(category);
        categoriesById.put(category.getId(), category);
        categoriesByName.put(category.getName(), category);

        for (Integer gameId : category.getGameIDs()) {
            categoriesByGameId.put(gameId, category);
        }
    }

    private void assignGames(List<Game> games) {
        if (games.isEmpty()) {
            logger.error("Games list is empty");
        } else {
            Category progressives = categoriesByName.get(NAME_PROGRESSIVE);
            Category popular = categoriesByName.get(NAME_POPULAR);

            for (Game game : games) {
                int id = game.getGameId();
                // A game whose id no category lists gets null here and is skipped by
                // addGameToCategory.
                addGameToCategory(game, categoriesByGameId.get(id));

                if (progressives != null && game.isProgressive()) {
                    addGameToCategory(game, progressives);
                }

                if (popular != null) {
                    addGameToCategory(game, popular);
                }
            }

            // Games are sorted before Popular is limited, so Popular keeps the first games in
            // sorted order. For example, 40 games with a limit of 12 keeps the first 12.
            for (Category category : categories) {
                category.sortGames();
            }

            if (popular != null) {
                limitGames(popular, cdnPages.getPopularGamesLimit());
            }
        }
    }

    private void addGameToCategory(Game game, Category category) {
        if (category != null) {

            // for debugging
            logger.verbose("GAME ID'S [" + category.getId() + "] GAME NAME: " + game.getName());

            String gameName = game.getName();
            String uniqueId = game.getUniqueId();
            // Games missing a name or unique id are logged and left out of every category.
            if (StringUtils.isNullOrEmpty(gameName) || StringUtils.isNullOrEmpty(uniqueId)) {
                logIncompleteGame(game);
            } else {
                category.addGame(game);
            }
        }
    }

    private void limitGames(Category category, int limit) {
        if (category.getGames().size() > limit) {
            // A new list is built from the sublist, so the category does not keep a view over the
            // longer list.
            category.setGames(new ArrayList<>(category.getGames().subList(0, limit)));
        }
    }

    private void removeHidden() {
        // Iterates over an array copy because categories is changed inside the loop.
        for (Category category : categories.toArray(new Category[0])) {
            // A category with no games or marked invisible is removed from the list and from the
            // id and name maps.
            if (category.getGames().isEmpty() || !category.isVisible()) {
                categories.remove(category);
                categoriesById.remove(category.getId());
                categoriesByName.remove(category.getName());
            }
        }
    }

    private void reset() {
        loaded = false;

        categories.clear();
        categoriesById.clear();
        categoriesByGameId.clear();
        categoriesByName.clear();
    }

    private void logIncompleteGame(Game game) {
        logger.error(
                "Game is missing some details; name = " + game.getName() + "; uniqueId = "
                        + game.getUniqueId() + "; image = " + game.getImageUrl() + "; description = "
                        + game.getDescription());
    }
}
