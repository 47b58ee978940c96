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

    /**
     * All the promotions loaded, read or not.
     */
    int getCount();

    /**
     * The unread promotions, for the menu's badge.
     */
    int getOffersCount();

    void markAsRead(int bannerId);
}
