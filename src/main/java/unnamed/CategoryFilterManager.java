/*
 * Filters game categories by the user's filter settings. Categories whose id is listed as excluded
 * are dropped, and within each kept category a game is dropped when its volatility, line count or
 * reels-by-rows layout differs from the chosen value. Readiness needs two flags: the manager is
 * active, and the category source reports its settings loaded; onActiveChanged and onStateChanged
 * each recompute readiness from both. The volatility list is fetched from the game library on each
 * activation, and volatilityIndex picks a value from it. Both public filter methods call
 * checkReady before they read the settings.
 */
package unnamed;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterManager extends BaseManager implements CategoryFilter {
    /**
     * Text of the common "all" string resource, shared by all instances and loaded on the first
     * reels check. A reels setting equal to it turns reels filtering off.
     */
    private static String allLabel;
    private final CategorySource categorySource;
    private final GameLibrary gameSource;
    private final ResourceProvider resources;
    /**
     * Volatility values fetched when the manager becomes active. The value is null until then, and
     * FilterSettings.volatilityIndex indexes into it.
     */
    private List<Integer> volatilities = null;
    /**
     * Mirrors the category source's loaded state and is combined with active to decide readiness.
     */
    private boolean settingsLoaded;
    private boolean active;

    public CategoryFilterManager(CategorySource categorySource, GameLibrary gameSource, ResourceProvider resources) {
        super(categorySource, gameSource);

        this.categorySource = categorySource;
        this.gameSource = gameSource;
        this.resources = resources;
    }

    @Override
    public void release() {
        gameSource.release();
    }

    @Override
    protected void onActiveChanged(boolean active) {
        this.active = active;
        if (active) {
            volatilities = gameSource.getVolatilities();
        }

        // Readiness needs both flags true. For example, being active while settings are not yet
        // loaded leaves the manager not ready.
        setReady(settingsLoaded & active);
    }

    @Override
    public synchronized void onStateChanged(Observable source, boolean loaded) {
        super.onStateChanged(source, loaded);

        // Only changes from the category source update settingsLoaded; changes from other sources
        // reach only the base class.
        if (source == categorySource) {
            settingsLoaded = loaded;
            setReady(active & settingsLoaded);
        }
    }

    @Override
    public List<Category> filterCategories(List<Category> input) {
        checkReady();

        // When filtering is disabled, the input list itself is returned, not a copy.
        List<Category> resultList = input;

        FilterSettings settings = categorySource.getFilterSettings();
        if (settings.enabled) {
            List<Category> out = new ArrayList<>();
            for (Category category : input) {
                if (isCategoryAllowed(category.getId(), settings)) {
                    Category filteredCategory = filterCategory(category);
                    // Categories left with no games are omitted. For example, a category of three
                    // games that all fail the lines check disappears from the result.
                    if (filteredCategory.getGames().size() > 0) {
                        out.add(filteredCategory);
                    }
                }
            }
            resultList = out;
        }

        return resultList;
    }

    public Category filterCategory(Category input) {
        checkReady();

        Category resultCategory = input;

        FilterSettings settings = categorySource.getFilterSettings();
        if (settings.enabled) {
            // A new Category is built only when at least one game criterion is set. Otherwise the
            // input category is returned as it is, even with filtering enabled.
            if (settings.reels != null || settings.lines != null || settings.volatilityEnabled) {
               resultCategory = new Category(input.getDisplayName(), input.getId(), input.getColor(), input.getOrderIndex());
                for (Game game : input.getGames()) {
                    // A game is kept only if none of the three checks filters it out.
                    boolean allowed = !(isVolatilityFiltered(game, settings)
                            || isLinesFiltered(game, settings.lines)
                            || isReelsFiltered(game, settings.reels));

                    if (allowed) {
                        resultCategory.addGame(game);
                    }
                }
            }
        }

        return resultCategory;
    }

    /**
     * Excluded ids are strings, so the int id is compared by its decimal text. For example, id 12
     * matches "12" but not "012". A null list excludes nothing.
     */
    private boolean isCategoryAllowed(int categoryId, FilterSettings settings) {

        if (settings.categoryIds != null) {
            for (String excluded : settings.categoryIds) {
                if (String.valueOf(categoryId).equals(excluded)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isVolatilityFiltered(Game game, FilterSettings settings) {
        boolean filtered = false;

        // A negative volatilityIndex means no volatility filter.
        if (settings.volatilityEnabled && settings.volatilityIndex >= 0) {
            // An index past the end of the list is logged and filters nothing, instead of
            // throwing.
            if (volatilities != null && settings.volatilityIndex >= volatilities.size()) {
                logger.debug("Volatility set to unavailable value");
            } else {
                if (volatilities != null && !volatilities.isEmpty()) {
                    int selected = volatilities.get(settings.volatilityIndex);
                    int gameValue = game.getVolatility();

                    // A game with volatility 0 or less is kept. Otherwise it must equal the
                    // selected value: with 3 selected, a game of 3 stays and a game of 2 is
                    // dropped.
                    filtered = gameValue > 0 && gameValue != selected;
                } else {
                    logger.debug("Volatilities Array is null or empty");
                }
            }
        }

        return filtered;
    }

    private boolean isLinesFiltered(Game game, String lines) {
        boolean filtered = false;

        // Games reporting 0 or fewer lines are kept. A lines setting that is not an integer, such
        // as "abc", also keeps every game, because the NumberFormatException is caught.
        if (!StringUtils.isNullOrEmpty(lines) && game.getLines() > 0) {
            try {
                filtered = game.getLines() != Integer.parseInt(lines);
            } catch (NumberFormatException e) {
                // do nothing - not filtered
            }
        }

        return filtered;
    }

    private boolean isReelsFiltered(Game game, String reels) {
        boolean filtered = false;

        // The string is resolved on first use and kept in a static field, so later instances reuse
        // the first string fetched.
        if (allLabel == null) {
            allLabel = resources.getString(R.string.common_all);
        }

        if (reels != null && !reels.equals(allLabel)) {
            int numReels = game.getReels();
            int numRows = game.getRows();

            if (numReels > 0 && numRows > 0) {
                // The layout is rendered as reels, then "x", then rows; 5 reels and 3 rows gives
                // "5x3", which must equal the setting text exactly.
                String gameReels = numReels + "x" + numRows;
                if (!gameReels.equals("0") && !reels.equals(gameReels)) {
                    filtered = true;
                }
            } else {
                // Games without positive reels and rows are kept and logged, whatever the setting.
                logger.warn("Not filtering game: " + game.getName() + " with Reels: " + numReels + " x Rows: " + numRows);
            }
        }

        return filtered;
    }
}
