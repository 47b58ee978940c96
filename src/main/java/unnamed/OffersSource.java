package unnamed;

import com.zaltanor.androidnative.model.api.promotions.Promotion;

import java.util.List;

/**
 * The player's promotions, looked up by banner id, with the unread ones counted for the badge.
 */
public interface OffersSource extends Observable {

    List<Promotion> getPromotions();

    Promotion getPromotion(int bannerId);

    List<Promotion> getSecondaryPromotions();

    int getCount();

    default int getOffersCount() {
        return getCount();
    }

    void markAsRead(int bannerId);
}
