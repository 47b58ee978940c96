/*
 * Keeps a two-sided promotions list in step with the offers and coupon sources. Each loaded
 * promotions update rebuilds the left list from primary promotions and the right list from
 * secondary ones. It then renders the side chosen by togglePosition, or the left side when none is
 * chosen, and opens the selected banner, marking it read. The selection is kept as a banner id and
 * turned into a position in the side shown, so it survives rebuilds. The coupon source only sets
 * whether a free-spin coupon is active, which the game launch path uses for tracking.
 */
package unnamed;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.FreeSpinLaunchAction;
import com.zaltanor.androidnative.enums.PromotionActionTriggerLocation;
import com.zaltanor.androidnative.enums.PromotionActionType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.TogglePosition;
import com.zaltanor.androidnative.model.api.promotions.Promotion;

import java.util.ArrayList;
import java.util.List;

import unnamed.PromotionsListContract.ListPresenter;
import unnamed.PromotionsListContract.ListView;
import unnamed.PromotionsListContract.PromotionItem;

public class PromotionsListPresenter extends BasePresenter implements Observable.ComponentListener, ListPresenter {
    private final SessionManager sessionManager;
    private final CouponSource couponManager;
    /**
     * A banner id, not a position. It is 0 until setIndex or selectPromotion sets it.
     */
    private int selectedBannerId;
    /**
     * Handles every action type except GAME_LAUNCH, which handleAction runs itself.
     */
    private final PromotionActionPresenter<ListView> navigator = new PromotionActionPresenter<>();
    private final OffersSource promotionsManager;
    private PromotionBannerLocation bannerLocation;
    private TogglePosition togglePosition;
    private final List<PromotionItem> leftItems = new ArrayList<>();
    private final List<PromotionItem> rightItems = new ArrayList<>();
    /**
     * Set only from coupon updates, and false until the first one arrives.
     */
    private boolean freeSpinActive = false;
    /**
     * Guard flag that is true only around the markAsRead call in openPromotion.
     */
    private boolean markingRead = false;

    public PromotionsListPresenter() {
        promotionsManager = ServiceLocator.getOffersSource();
        sessionManager = ServiceLocator.getSessionManager();
        couponManager = ServiceLocator.getCouponSource();
    }

    @Override
    protected void onAttach(BaseView view) {
        ListView lv = (ListView) view;
        bindView(lv);
    }

    @Override
    protected void onDetach(BaseView view) {
        ListView lv = (ListView) view;
        unbindView(lv);
    }

    protected void bindView(ListView view) {
        view.setLoading(true);
        promotionsManager.addListener(this);
        couponManager.addListener(this);
    }

    protected void unbindView(ListView view) {
        promotionsManager.removeListener(this);
        couponManager.removeListener(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.PROMOTIONS.name();
    }

    /**
     * Updates that arrive with no view or with loaded false are dropped. Each promotions update
     * rebuilds both sides from scratch.
     */
    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        ListView view = (ListView) getView();
        if (view == null || !loaded) {
            return;
        }

        if (observable == promotionsManager) {
            List<Promotion> left = promotionsManager.getPromotions();
            List<Promotion> right = promotionsManager.getSecondaryPromotions();

            leftItems.clear();
            rightItems.clear();

            for (Promotion p : left) {
                leftItems.add(new PromotionItem(p.getBannerID(), p.isRead()));
            }

            for (Promotion p : right) {
                rightItems.add(new PromotionItem(p.getBannerID(), p.isRead()));
            }

            // With no side chosen yet, the left list is rendered.
            if (togglePosition == null) {
                // Scrollability comes from the source's total count, not from the size of the side
                // rendered.
                renderPromotions(view, leftItems, promotionsManager.getCount() > 0);
            } else {
                showSide(togglePosition, view);
            }

            // Example: the left side holds ids [12, 40], selectedBannerId is 40 and item 40 is
            // unread. Position 1 is opened and markAsRead(40) runs. The update that triggers
            // rebuilds the lists but skips this step.
            if (!shownItems().isEmpty() && !markingRead) {
                openPromotion(findIndexOfBanner(selectedBannerId));
            }
        } else if (observable == couponManager) {
            // Any other active coupon type, or none, clears the flag.
            freeSpinActive = couponManager.getActiveCouponType() == ActiveCouponType.FREESPIN;
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo error) {
        ListView view = (ListView) getView();
        if (view != null) {
            view.setLoading(false);
            // -1 is also the page renderPromotions sets for an empty side.
            view.setCurrentPage(-1);
        }
    }

    @Override
    public void setIndex(int bannerId) {
        this.selectedBannerId = bannerId;
    }

    @Override
    public void setTogglePosition(TogglePosition position) {
        ListView view = (ListView) getView();
        if (view != null) {
            // The side is stored only while a view is attached. With no view, the call is ignored
            // and the next update keeps the old side.
            this.togglePosition = position;
            showSide(position, view);
        }
    }

    @Override
    public void selectPromotion(int bannerId) {
        // A banner id, as setIndex's, kept so that a re-render stays on it.
        this.selectedBannerId = bannerId;
        // The side shown must be non-empty: on an empty side findIndexOfBanner returns 0 and
        // openPromotion's get(0) throws.
        openPromotion(findIndexOfBanner(bannerId));
    }

    @Override
    public void setBannerLocation(PromotionBannerLocation location) {
        this.bannerLocation = location;
    }

    /**
     * The index addresses the side shown, and an out-of-range value throws
     * IndexOutOfBoundsException. Only unread items call markAsRead.
     */
    private void openPromotion(int index) {
        PromotionItem item = shownItems().get(index);
        if (!item.read) {
            // The update that markAsRead sends rebuilds the sides but opens nothing, so a card
            // is marked read only when shown.
            markingRead = true;
            promotionsManager.markAsRead(item.bannerId);
            markingRead = false;
        }
    }

    @Override
    public void onEvent(PromotionArgs args) {
        PromotionArgs.Type type = args.getType();
        switch (type) {
            case PROMOTION_ACTION_LAUNCH:
                ListView view = (ListView) getView();
                // Without a view, a launch event is dropped.
                if (view != null) {
                    handleAction(view, args);
                }
                break;
            default:
                // Only PROMOTION_ACTION_LAUNCH is handled, and any other type throws.
                throw new IllegalArgumentException("Unexpected event type: " + type);
        }
    }

    private void renderPromotions(ListView view, List<PromotionItem> items, boolean scrollable) {
        view.setLoading(false);
        view.setEmptyState(items.isEmpty());
        if (items.isEmpty()) {
            view.setCurrentPage(-1);
            return;
        }
        else {
            view.showPromotions(items);
            // A selection that is unset or matches no item lands on position 0.
            view.setSelectedIndex(findIndexOfBanner(selectedBannerId));
            view.setCurrentPage(findIndexOfBanner(selectedBannerId));
            view.setScrollable(scrollable);
        }
    }

    /**
     * Returns the position in the side shown of the first item with this banner id, or 0 if none
     * matches or the list is empty. For example, ids [12, 40] give 1 for 40 and 0 for 7.
     */
    private int findIndexOfBanner(int bannerId) {
        List<PromotionItem> items = shownItems();
        for (int i = 0; i < items.size(); i++) {
            PromotionItem item = items.get(i);
            if (item.bannerId == bannerId) {
                return i;
            }
        }
        return 0;
    }

    private void handleAction(ListView view, PromotionArgs args) {
        final PromotionAction action = (PromotionAction) args;
        final PromotionActionType actionType = action.actionType;
        // The context is set before every action. bannerLocation is null if setBannerLocation was
        // never called.
        navigator.setContext(AuthScreenReferrer.OVERLAY_PROMOTION, bannerLocation, PromotionActionTriggerLocation.PROMOTION_INFO);

        switch (actionType) {
            case GAME_LAUNCH:
                if (freeSpinActive) {
                    trackFreeSpinLaunch(FreeSpinLaunchAction.GAME);
                }
                launch(action.actionValue, PromotionArgs.LaunchSource.PROMOTION);
                // The navigator is told after the launch, and no view is set on it on this path.
                navigator.onGameLaunch();
                break;
            default:
                // The view is set again on each action, so the navigator works with the view
                // currently attached.
                navigator.setView(view);
                navigator.handleAction(action);
        }
    }

    private List<PromotionItem> shownItems() {
        // Any value other than RIGHT, including null, selects the left list.
        return togglePosition == TogglePosition.RIGHT ? rightItems : leftItems;
    }

    private void showSide(TogglePosition position, ListView view) {
        // A switch on null throws NullPointerException. onDataChanged calls this only after
        // checking that togglePosition is set.
        switch(position) {
            case LEFT:
                renderPromotions(view, leftItems, promotionsManager.getCount() > 0);
                break;
            case RIGHT:
                renderPromotions(view, rightItems, promotionsManager.getCount() > 0);
                break;
        }
    }
}
