/*
 * Keeps one promotion tile in step with the offers source. On each loaded update it looks up the
 * promotion for the stored banner id and writes that promotion's fields to the tile view. It also
 * caches the title and action so that clicks can use them. setPromotionIndex should run before
 * data arrives, because the id defaults to 0. The presenter listens only while a view is attached.
 * The info click sends only the id; the action click sends the id, title, action type and value.
 */
package unnamed;

import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.model.api.promotions.Promotion;

/**
 * Fills one promotion tile from the offers source by bannerId. The tile hides itself when
 * the promotion is missing or loading fails.
 */
public class PromotionCardPresenter extends BaseViewPresenter implements Observable.ComponentListener,
        PromotionCardContract.PromotionTileActions {
    private final OffersSource promotionsManager;
    private String title;
    /**
     * A banner id passed to getPromotion, not a list position. It is 0 until setPromotionIndex
     * sets it.
     */
    private int bannerId;

    /**
     * Set only in showPromotion, and only when the promotion has an action. Otherwise the values
     * from an earlier update, or null, remain.
     */
    private String actionValue;
    private PromotionActionType actionType;

    public PromotionCardPresenter() {
        promotionsManager = ServiceLocator.getOffersSource();
    }

    @Override
    protected void onAttach(BaseView view) {
        PromotionCardContract.PromotionTileView cv = (PromotionCardContract.PromotionTileView) view;
        bindView(cv);

    }

    @Override
    protected void onDetach(BaseView view) {
        PromotionCardContract.PromotionTileView cv = (PromotionCardContract.PromotionTileView) view;
        unbindView(cv);
    }

    protected void bindView(PromotionCardContract.PromotionTileView view) {
        promotionsManager.addListener(this);
    }

    protected void unbindView(PromotionCardContract.PromotionTileView view) {
        promotionsManager.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        if (loaded && observable == promotionsManager) {
            // Whatever getPromotion returns for this id goes to showPromotion, and a null result
            // hides the tile.
            Promotion promo = promotionsManager.getPromotion(bannerId);

            PromotionCardContract.PromotionTileView view = (PromotionCardContract.PromotionTileView) getView();
            if (view != null) {
                showPromotion(view, promo);
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo error) {
        PromotionCardContract.PromotionTileView view = (PromotionCardContract.PromotionTileView) getView();
        if (view != null) {
            view.hide();
        }
    }

    @Override
    public void setPromotionIndex(int bannerId) {
       // Only stores the id. The tile refreshes on the next loaded update from the offers source.
       this.bannerId = bannerId;
    }

    @Override
    public void onInfoClick() {
        PromotionCardContract.PromotionTileView view = (PromotionCardContract.PromotionTileView) getView();
        if (view != null) {
            TileActionEvent event = new TileActionEvent();
            event.promotionId = bannerId;
            view.openAction(event);
        }
    }

    @Override
    public void onActionClick() {
        PromotionCardContract.PromotionTileView view = (PromotionCardContract.PromotionTileView) getView();
        if (view != null) {
            // Fields are copied from the last showPromotion. Before any data arrives, title, type
            // and value are all null.
            PromotionAction action = new PromotionAction();
            action.bannerId = bannerId;
            action.actionType = actionType;
            action.actionValue = actionValue;
            action.title = title;
            view.openAction(action);
        }
    }

    private void showPromotion(PromotionCardContract.PromotionTileView view, Promotion promo) {
        if (promo == null) {
            view.hide();
        }
        else {
            Promotion.Action action = promo.getAction();
            if (action != null) {
                actionType = action.getType();
                actionValue = action.getValue();
            }

            title = promo.getTitle();
            if (StringUtils.isNullOrEmpty(title)) {
                view.hideTitle();
            } else {
                view.setTitle(title, promo.getTitleColor());
            }

            String subtitle = promo.getSubtitle();
            if (StringUtils.isNullOrEmpty(subtitle)) {
                view.hideSubtitle();
            } else {
                view.setSubtitle(subtitle, promo.getSubtitleColor());
            }

            // If actionType is still null because no action has been received, this test is false.
            // The button is then decided by the button text alone.
            if (actionType == PromotionActionType.NONE) {
                view.hideButton();
            } else {
                String buttonText = promo.getButtonText();
                if (StringUtils.isNullOrEmpty(buttonText)) {
                    view.hideButton();
                } else {
                    view.setButton(buttonText, promo.getButtonTextColor(), promo.getButtonColor());
                }
            }

            String details = promo.getDetails();
            if (StringUtils.isNullOrEmpty(details)) {
                view.hideDetails();
            } else {
                view.setDetails(details, promo.getDetailsColor());
            }

            // A missing banner image hides the whole tile, after the text fields have already been
            // set.
            String banner = promo.getBannerImageUrl();
            if (StringUtils.isNullOrEmpty(banner)) {
                view.hide();
            } else {
                view.setImage(banner);
            }

            // The label is shown only for unread promotions.
            view.setLabelVisible(!promo.isRead());
            view.setTextAlignment(promo.getTextAlignment());
        }
    }
}
