/*
 * Maintains the category list the lobby shows under the current coupon. On activation it snapshots
 * the repository's categories and starts listening to the coupon source; each coupon change either
 * builds the list at once from the snapshot through the coupon's game filters, or, with no coupon,
 * subscribes to CategoryFilter and copies its filtered result on the next change notification,
 * then unsubscribes. The filters and the result list are shared state, changed inside synchronized
 * methods.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.FreeSpinInfo;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the category list for the active coupon. With a coupon, the coupon's game filters apply;
 * with no active coupon, the list comes from CategoryFilter.
 */
public class CouponCategoryManager extends BaseManager implements CouponCategoryProvider, Observable.ComponentListener {

    /**
     * Game filters from the active coupon; empty means every game passes.
     */
    private final Set<GameFilter> filters = new HashSet<>();
    /**
     * The same list object is returned by getCategories and refilled in place on every rebuild, so
     * callers holding it see later changes.
     */
    private final List<Category> filteredCategories = new ArrayList<>();
    private final CategoryRepository categoryRepository;
    private final CategoryFilter categoryFilter;
    private final CouponSource couponSource;
    private final CategorySource categorySource;
    private final SearchHistory searchHistory;

    /**
     * Taken each time the manager becomes active; rebuilds work from this snapshot, not from fresh
     * repository data.
     */
    private List<Category> categories;

    public CouponCategoryManager(CategoryRepository categoryRepository,
                                   CategoryFilter categoryFilter,
                                   CouponSource couponSource,
                                   CategorySource categorySource,
                                   SearchHistory searchHistory) {

        // Only the repository is passed to the base class; the coupon source and category filter
        // are subscribed to directly.
        super(categoryRepository);

        this.categoryRepository = categoryRepository;
        this.categoryFilter = categoryFilter;
        this.couponSource = couponSource;
        this.categorySource = categorySource;
        this.searchHistory = searchHistory;
    }

    @Override
    protected void onActiveChanged(boolean active) {
        if (active) {
            categories = categoryRepository.getCategories();
            // The snapshot is taken before subscribing, so coupon callbacks find the categories
            // already set.
            couponSource.addListener(this);
        }
    }

    @Override
    public void release() {
        couponSource.removeListener(this);
    }

    /**
     * Drops the coupon's filters; the list is built again from categoryFilter, as with no coupon.
     */
    @Override
    public synchronized void clear() {
        filters.clear();
        categoryFilter.addListener(this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        onStateChanged(source, loaded);
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        setError(errorInfo, canRetry);
    }

    @Override
    public synchronized void onStateChanged(Observable source, boolean changed) {
        super.onStateChanged(source, changed);

        // Notifications with a false flag only reach the base class.
        if (changed) {
            if (source == couponSource) {
                ActiveCouponType couponType = couponSource.getActiveCouponType();
                ActiveCoupon coupon = couponSource.getActiveCoupon();
                // Filters are rebuilt from scratch on every coupon change.
                filters.clear();

                switch (couponType) {
                    // A free-spin coupon adds the free-spin game filter and drops categories with
                    // no game IDs. The other active types apply only the restricted-games filter.
                    case FREESPIN:
                        // With a coupon active, the search history and the stored player filter
                        // are reset before the coupon's filters are built.
                        searchHistory.clear();
                        categorySource.resetFilter();
                        addFreeSpinFilter(coupon);
                        addRestrictedGamesFilter(coupon);
                        // Passing true drops categories with no game IDs, but only when at least
                        // one filter exists.
                        rebuildCategories(true);
                        break;
                    case PENDING_DEPOSIT:
                    case ACTIVE:
                    case COMPLETE_FREE_SPIN_PENDING_DEPOSIT:
                        searchHistory.clear();
                        categorySource.resetFilter();
                        addRestrictedGamesFilter(coupon);
                        // Here categories without game IDs are kept if a filter allows some of
                        // their games.
                        rebuildCategories(false);
                        break;
                    case NO_ACTIVE_COUPON:
                        // With no coupon, the list is built when categoryFilter next reports a
                        // change.
                        categoryFilter.addListener(this);
                        break;
                }
            } else if (source == categoryFilter) {
                // Without a snapshot nothing is built; listening stops and the previous list and
                // readiness stay as they were.
                if (categories == null) {
                    categoryFilter.removeListener(this);
                } else {
                    filteredCategories.clear();
                    filteredCategories.addAll(categoryFilter.filterCategories(categories));
                    setReady(true);
                    // The filtered list is built once per categoryFilter notification, then
                    // listening stops.
                    categoryFilter.removeListener(this);
                }
            }
        }
    }

    @Override
    public synchronized List<Category> getCategories() {
        checkReady();
        return filteredCategories;
    }

    @Override
    public Category getCategory(int categoryId) {
        // Searches only the filtered list; returns null when no category has this ID.
        checkReady();

        Category category = null;

        for (Category cat : filteredCategories) {
            if (cat.getId() == categoryId) {
                category = cat;
                break;
            }
        }

        return category;
    }

    private synchronized void rebuildCategories(boolean skipEmpty) {
        // Runs when already ready or once a snapshot exists. Example: a coupon with no free-spin
        // info and no restricted games leaves filters empty, so the whole snapshot is copied
        // unfiltered, empty categories included.
        if (isReady() || categories != null) {
            filteredCategories.clear();

            if (filters.isEmpty()) {
                filteredCategories.addAll(categories);
            } else {
                for (Category category : categories) {
                    // skip empty category
                    if (skipEmpty && category.getGameIDs().isEmpty()) {
                        continue;
                    }

                    Category filteredCategory = new Category(category);

                    for (Game game : category.getGames()) {
                        boolean isAllowed = false;
                        // A game is kept if any filter allows it. With both free-spin and
                        // restricted filters present, passing either one is enough.
                        for (GameFilter filter : filters) {
                            if (filter.isAllowed(game)) {
                                isAllowed = true;
                                break;
                            }
                        }
                        if (isAllowed) {
                            filteredCategory.addGame(game);
                        }
                    }

                    // Example: a category with games A and B under a filter allowing only B keeps
                    // a copy holding B; if neither passes, the category is left out.
                    if (!filteredCategory.getGames().isEmpty()) {
                        filteredCategories.add(filteredCategory);
                    }
                }
            }

            // Marked ready even when the resulting list is empty.
            setReady(true);
        }
    }

    private void addFreeSpinFilter(ActiveCoupon coupon) {
        // A null coupon or missing free-spin info adds no filter.
        if (coupon != null) {
            FreeSpinInfo info = coupon.getFreeSpinInfo();
            if (info != null) {
                // This filter matches games by the coupon's game ID and getMachId value.
                filters.add(new FreeSpinGameFilter(info.getGameId(), info.getMachId()));
            }
        }
    }

    private void addRestrictedGamesFilter(ActiveCoupon coupon) {
        if (coupon != null) {
            List<String> restrictedGames = coupon.getRestrictedGames();

            // A null or empty restricted list adds no filter, so it does not restrict games.
            if (restrictedGames != null && !restrictedGames.isEmpty()) {
                filters.add(new RestrictedGamesFilter(restrictedGames));
            }
        }
    }
}
