/*
 * Contract for the category screen: it shows a category with or without favourites, and opens a
 * game's info.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;

/**
 * The category screen and its presenter.
 */
public interface CategoryScreenContract {

    interface View extends BaseView, GameLaunchView {

        void showCategory(Category category, boolean favoritesEnabled);

        void openGameInfo(String gameId);
    }
}
