/*
 * The view shows an error, an empty state or game ids, and the presenter receives tile events.
 */
package unnamed;

import java.util.List;

/**
 * The favourites tab and its presenter.
 */
public interface FavoritesContract {

    interface View extends BaseView {

        void showError();

        void showEmpty();

        void showGameIds(List<String> gameIds);
    }

    interface Presenter {

        void onEvent(PromotionArgs args);
    }
}
