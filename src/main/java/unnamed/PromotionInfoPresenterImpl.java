/*
 * Drives the single-promotion detail view from the offers source. Attaching shows loading and
 * subscribes to the source. On each loaded update, a banner id of -1 shows the empty state; any
 * other id is looked up and each field is filled or hidden. An error shows the unavailable layout.
 * The action type and value of the last promotion shown are cached so that onActionClick can build
 * a PromotionAction. setPromotionIndex only stores the id, which is used at the next loaded
 * update.
 */
package unnamed;

import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.model.api.promotions.Promotion;

public class PromotionInfoPresenterImpl extends BaseViewPresenter implements Observable.ComponentListener,
        PromotionInfoContract.Presenter {
    private final OffersSource promotionsManager;
    private String actionValue;
    private PromotionActionType actionType;
    /**
     * 0 until setPromotionIndex sets it. The value -1 selects the empty state in onDataChanged.
     */
    private int bannerId;

    public PromotionInfoPresenterImpl() {
        promotionsManager = ServiceLocator.getOffersSource();
    }

    @Override
    protected void onAttach(BaseView view) {
        PromotionInfoContract.View cv = (PromotionInfoContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        PromotionInfoContract.View cv = (PromotionInfoContract.View) view;
        unbindView(cv);
    }

    protected void bindView(PromotionInfoContract.View view) {
        view.setLoading(true);
        promotionsManager.addListener(this);
    }

    protected void unbindView(PromotionInfoContract.View view) {
        promotionsManager.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        // Updates with no view or with loaded false are dropped, leaving the loading state as it
        // is.
        PromotionInfoContract.View view = (PromotionInfoContract.View) getView();
        if (view == null || !loaded) {
            return;
        }

        if (observable == promotionsManager) {
            // -1 shows the empty state. Any other banner id is looked up, and a null result shows
            // the unavailable layout.
            if (bannerId != -1) {
                showPromotion(view, promotionsManager.getPromotion(bannerId));
            } else {
                view.setLoading(false);
                view.showNoItems();
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo error) {
        PromotionInfoContract.View view = (PromotionInfoContract.View) getView();
        if (view != null) {
            // Loading is cleared before the unavailable layout, whatever banner id is selected.
            view.setLoading(false);
            view.showUnavailable();
        }
    }

    @Override
    public void setPromotionIndex(int bannerId) {
       this.bannerId = bannerId;
    }

    @Override
    public void onActionClick() {
        PromotionInfoContract.View view = (PromotionInfoContract.View) getView();
        if (view != null) {
            // Only the type and value are set. The banner id and title of the PromotionAction are
            // left unassigned.
            PromotionAction action = new PromotionAction();
            action.actionType = actionType;
            action.actionValue = actionValue;
            view.openAction(action);
        }
    }

    private void showPromotion(PromotionInfoContract.View view, Promotion promo) {
        view.setLoading(false);

        if (promo == null) {
            view.showUnavailable();
        } else {
            // The card is made visible first, so the fields set or hidden below apply to a visible
            // card.
            view.showItems();
            Promotion.Action action = promo.getAction();
            // A promotion with no action caches NONE, which hides the button.
            if (action != null) {
                actionType = action.getType();
                actionValue = action.getValue();
            } else {
                actionType = PromotionActionType.NONE;
                actionValue = null;
            }

            String title = promo.getTitle();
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

            if (actionType == PromotionActionType.NONE) {
                view.hideButton();
            } else {
                String buttonText = promo.getButtonText();
                // An action other than NONE with no button text still hides the button.
                if (StringUtils.isNullOrEmpty(buttonText)) {
                    view.hideButton();
                } else {
                    view.setButtonText(buttonText);
                }
            }

            String details = promo.getDetails();
            if (StringUtils.isNullOrEmpty(details)) {
                view.showNoDescription();
            } else {
                view.setDescription(details);
            }

            String banner = promo.getBannerImageUrl();
            // A missing image calls showUnavailable, which hides the title, subtitle, button and
            // description already set above. Such a promotion therefore looks unavailable.
            if (StringUtils.isNullOrEmpty(banner)) {
                view.showUnavailable();
            } else {
                view.setBannerImage(banner);
            }

            // Runs even after showUnavailable, so the unread label can still show.
            view.setLabelVisible(!promo.isRead());
        }
    }
}
