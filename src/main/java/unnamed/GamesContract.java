package unnamed;

import com.zaltanor.androidnative.model.api.game.Category;

import java.util.List;

/**
 * The lobby's games grid and its presenter.
 */
public interface GamesContract {

    interface View extends BaseView {

        void showCategories(List<Category> categories, boolean favoritesEnabled);

        void showJackpot(String gameId, String amount);
    }
}
