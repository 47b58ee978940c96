package unnamed;

import com.zaltanor.androidnative.model.api.game.Game;

/**
 * The game info screen and its presenter.
 */
public interface GameInfoContract {

    interface View extends BaseView, GameLaunchView {

        void showGame(Game game, boolean favoritesEnabled);
    }

    interface Presenter {

        void onPlayClicked();

        void onFavoriteClicked();
    }
}
