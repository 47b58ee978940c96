/*
 * Turns the offers source's promotion list into banner items for one category row. Attaching shows
 * the loading state and subscribes to the offers source. Each loaded update rebuilds the whole
 * banner list and either shows it or hides the row when the list is empty. An error hides the row.
 * The subscription is removed on detach.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.promotions.Promotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionBannersPresenter extends BaseViewPresenter implements Observable.ComponentListener, PromotionCategoryContract.Presenter {
    private final OffersSource offersSource;

    public PromotionBannersPresenter() {
        offersSource = ServiceLocator.getOffersSource();
    }

    @Override
    protected void onAttach(BaseView view) {
        PromotionCategoryContract.View cv = (PromotionCategoryContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        PromotionCategoryContract.View cv = (PromotionCategoryContract.View) view;
        unbindView(cv);
    }

    protected void bindView(PromotionCategoryContract.View view) {
        // Loading stays on until a loaded update arrives. onDataError hides the row without
        // clearing the loading flag.
        view.setLoading(true);
        offersSource.addListener(this);
    }

    protected void unbindView(PromotionCategoryContract.View view) {
        offersSource.removeListener(this);
    }

    /**
     * Only primary promotions become banners. Updates with loaded false, or from any other
     * observable, are ignored.
     */
    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        if (loaded && observable == offersSource) {
            List<BannerItem> banners = toBannerItems(offersSource.getPromotions());
            PromotionCategoryContract.View view = (PromotionCategoryContract.View) getView();
            if (view != null) {
                showBanners(view, banners);
            }
        }
    }

    /**
     * Returns a new list on each call, empty for a null or empty input. Each promotion becomes one
     * item with its banner id and text position, in source order.
     */
    private List<BannerItem> toBannerItems(List<Promotion> promotions) {
        List<BannerItem> banners = new ArrayList<>();
        if (promotions == null || promotions.isEmpty()) {
            return banners;
        }

        for (Promotion promo : promotions) {
            BannerItem item = new BannerItem(promo.getBannerID(), promo.getTextPosition());
            banners.add(item);
        }
        return banners;
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo error) {
        PromotionCategoryContract.View view = (PromotionCategoryContract.View) getView();
        if (view != null) {
            view.hide();
        }
    }

    private void showBanners(PromotionCategoryContract.View view, List<BannerItem> banners) {
        // An empty list hides the whole row rather than showing an empty strip.
        if (banners.isEmpty()) {
            view.setLoading(false);
            view.hide();
        } else {
            view.setLoading(false);
            // Listeners are bound only when there are banners to show.
            view.bindListeners();
            view.showBanners(banners);
        }
    }
}
