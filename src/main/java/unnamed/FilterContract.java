/*
 * Declares both sides of the filter screen. The presenter fills the view with option lists and the
 * stored settings through showOptions(), and after onApply() it asks the view to close().
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;

import java.util.List;

/**
 * The filter screen and its presenter.
 */
public interface FilterContract {

    interface View extends BaseView {

        void showOptions(List<String> reels, List<String> lines, List<Integer> volatilities, List<Category> categories,
                         FilterSettings current);

        void close();
    }

    interface Presenter {

        void onApply(String reels, String lines, boolean volatilityEnabled, int volatilityIndex, List<String> excludedCategoryIds);
    }
}
