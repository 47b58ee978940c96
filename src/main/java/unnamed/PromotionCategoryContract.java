package unnamed;

import java.util.List;

/**
 * Contract between the lobby's promotion row and its presenter.
 */
public interface PromotionCategoryContract {

    interface View extends ViewBase, TileEventListener {
        void showBanners(List<BannerItem> banners);

        void bindListeners();

        void hide();
    }

    interface Presenter extends ViewPresenter<View> {
    }
}
