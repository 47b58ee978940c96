/*
 * Keeps the promotion list loaded through the data manager, together with views of it by banner id
 * and by read state. It registers for login changes at construction. Each login event or refresh
 * sends a PromotionStatusMethod with the stored username and the login flag. The result comes back
 * through onResult, which rebuilds all three collections and marks the manager loaded. markAsRead
 * changes the local state at once and then tells the server.
 */
package unnamed;

import android.util.SparseArray;

import com.zaltanor.androidnative.model.api.promotions.Promotion;
import com.zaltanor.androidnative.model.api.promotions.PromotionRead;
import com.zaltanor.androidnative.model.api.promotions.Promotions;

import java.util.ArrayList;
import java.util.List;

public class PromotionsManager extends BaseManager implements OffersSource, AccountService.AccountListener,
        ResultCallback<Promotions> {
    private final ServiceFactory settings;
    private final BaseDataManager dataManager;
    private final AccountService loginTracker;
    /**
     * Maps banner id to promotion; if two promotions share a banner id, the later one in the list
     * wins here, while both stay in promotions.
     */
    private final SparseArray<Promotion> promotionsByBanner = new SparseArray<>();
    private final List<Promotion> promotions = new ArrayList<>();
    /**
     * The promotions not yet read, in list order; the offers count is its size.
     */
    private final List<Promotion> unreadPromotions = new ArrayList<>();


    public PromotionsManager(BaseDataManager dataManager, ServiceFactory settings, AccountService loginTracker) {
        this.dataManager = dataManager;
        this.loginTracker = loginTracker;
        this.settings = settings;
        loginTracker.addListener(this);
    }

    @Override
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        // Other session events are ignored.
        switch (event) {
            case NOT_LOGGED_IN:
                requestPromotions(false);
                break;
            case LOGGED_IN:
                requestPromotions(true);
                break;
        }
    }

    @Override
    public void onResult(Promotions promotions) {
        // A null result, a null info block or a null list each become MISSING_DATA, and the
        // promotions loaded before stay as they were.
        if (promotions == null) {
            Logger.error("No Promotions are available");
            setError(new ErrorInfo(ErrorCode.MISSING_DATA));
        } else if (promotions.getPromotionsInfo() == null
                || promotions.getPromotionsInfo().getPromotions() == null) {
            Logger.error("PromotionsInfo or Promotions are null");
            setError(new ErrorInfo(ErrorCode.MISSING_DATA));
        } else {
            // The three collections are cleared together, so they stay in step with the new list.
            this.promotions.clear();
            this.promotionsByBanner.clear();
            this.unreadPromotions.clear();
            this.promotions.addAll(promotions.getPromotionsInfo().getPromotions());
            for (Promotion promotion : this.promotions) {
                promotionsByBanner.put(promotion.getBannerID(), promotion);
                if (!promotion.isRead()) {
                    unreadPromotions.add(promotion);
                }
            }
            setLoaded(true);
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        // Retryable, so a request that failed before the boot (SKIN_ID_NOT_SET) is made again
        // for the next listener.
        setError(error);
    }

    @Override
    public void refresh() {
        requestPromotions(loginTracker.isLoggedIn());
    }

    @Override
    public List<Promotion> getPromotions() {
        ensureLoaded();
        return promotions;
    }

    @Override
    public Promotion getPromotion(int bannerId) {
        ensureLoaded();
        return promotionsByBanner.get(bannerId);
    }

    @Override
    public int getCount() {
        // Unlike the getters, the counts do not call ensureLoaded; they read whatever is held,
        // which is zero before the first result.
        return promotions.size();
    }

    @Override
    public int getOffersCount() {
        return unreadPromotions.size();
    }

    @Override
    public List<Promotion> getSecondaryPromotions() {
        // Returns the live list, which markAsRead and the next result change.
        return unreadPromotions;
    }

    @Override
    public void markAsRead(int bannerId) {
        // When logged out, nothing changes locally or on the server.
        if (loginTracker.isLoggedIn()) {
            markReadLocally(bannerId);
            // Listeners hear of the change, so the badge and the unread side follow it.
            setLoaded(true);
            // The server's answer and any error are ignored, so the promotion stays read locally
            // even if the call fails.
            dataManager.request(new MarkPromotionReadMethod(bannerId, new ResultCallback<PromotionRead>() {
                @Override
                public void onResult(PromotionRead result) {
                }

                @Override
                public void onError(ErrorInfo error) {
                }
            }));
        }
    }

    private void requestPromotions(boolean loggedIn) {
        // The username is null when none is stored.
        String username = settings.getUserPreferences().getString(UserKey.USERNAME, null);
        dataManager.request(new PromotionStatusMethod(username, loggedIn, this));
    }

    private void markReadLocally(int bannerId) {
        // bannerId must belong to a loaded promotion, since the promotion found here is
        // dereferenced.
        Promotion promotion = promotionsByBanner.get(bannerId);
        unreadPromotions.remove(promotion);
        promotion.setRead(true);
    }

}
