/*
 * Builds the filter's option lists from the game catalogue and the category repository, and turns
 * the player's choice into a saved FilterSettings. While attached it listens to both sources, and
 * each change sends every option list and the stored settings to the view again. On apply it maps
 * the "all" label to null, saves the settings, clears the coupon category provider and closes the
 * view.
 */
package unnamed;

import com.zaltanor.androidnative.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the catalogue's reel layouts, line counts, volatilities and categories, and stores the
 * player's choice. "All" for reels or lines turns that criterion off.
 */
public class FilterPresenter extends BaseViewPresenter<BaseView> implements Observable.ComponentListener, FilterContract.Presenter {

    private final GameLibrary games = ServiceLocator.getGameLibrary();
    private final CategoryRepository categories = ServiceLocator.getCategoryRepository();
    private final CategorySource filter = ServiceLocator.getCategorySource();
    private final String allLabel = ServiceLocator.getStringProvider().getString(R.string.common_all);

    @Override
    protected void onAttach(BaseView view) {
        games.addListener(this);
        categories.addListener(this);
    }

    @Override
    protected void onDetach(BaseView view) {
        games.removeListener(this);
        categories.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable source, boolean loaded) {
        // The view may be null, and then the update is dropped.
        FilterContract.View view = (FilterContract.View) getView();
        if (view != null) {
            List<String> reels = new ArrayList<>();
            // The "all" label goes first in both lists, so the first entry means no restriction.
            // onApply() maps that label back to null.
            reels.add(allLabel);
            reels.addAll(games.getReelLayouts());
            List<String> lines = new ArrayList<>();
            lines.add(allLabel);
            // Line counts become strings so they can share one list with the "all" label.
            for (Integer count : games.getLineCounts()) {
                lines.add(String.valueOf(count));
            }
            view.showOptions(reels, lines, games.getVolatilities(), categories.getCategories(), filter.getFilterSettings());
        }
    }

    @Override
    public void onDataError(Observable source, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onApply(String reels, String lines, boolean volatilityEnabled, int volatilityIndex, List<String> excludedCategoryIds) {
        FilterSettings settings = new FilterSettings();
        // A value equal to the "all" label becomes null, and any other value is stored as given.
        settings.reels = reels.equals(allLabel) ? null : reels;
        settings.lines = lines.equals(allLabel) ? null : lines;
        settings.volatilityEnabled = volatilityEnabled;
        // -1 marks that no volatility was chosen, which matches the FilterSettings default.
        settings.volatilityIndex = volatilityEnabled ? volatilityIndex : -1;
        settings.categoryIds = excludedCategoryIds;
        // enabled is true when any criterion is set. For example, "all" reels, "all" lines,
        // volatility off and an empty exclusion list give false.
        settings.enabled = settings.reels != null || settings.lines != null || volatilityEnabled || !excludedCategoryIds.isEmpty();
        filter.saveFilter(settings);
        // The lobby's categories are built once per filter change they are asked for.
        ServiceLocator.getCouponCategoryProvider().clear();
        FilterContract.View view = (FilterContract.View) getView();
        if (view != null) {
            view.close();
        }
    }
}
