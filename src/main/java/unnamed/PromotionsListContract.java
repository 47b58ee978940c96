/*
 * Declares the list view and list presenter for the promotions pager, plus PromotionItem, which
 * pairs a banner id with its read flag. The view receives items, the selected index, the current
 * page and the empty state. The presenter receives a banner id, a banner location and a toggle
 * side.
 */
package unnamed;

import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.TogglePosition;

import java.util.List;

public interface PromotionsListContract {
    // View Contract
    interface ListView extends ListViewBase, PromotionView {
        void showPromotions(List<PromotionItem> promotionItems);

        void setSelectedIndex(int selectedIndex);

        void setScrollable(boolean canScroll);

        void setEmptyState(boolean emptyState);

        void setCurrentPage(int page);
    }

    // Presenter Contract
    interface ListPresenter {
        void setIndex(int bannerId);

        void setBannerLocation(PromotionBannerLocation bannerLocation);

        void setTogglePosition(TogglePosition position);

        void selectPromotion(int bannerId);
    }

    class PromotionItem {
        PromotionItem(int bannerId, boolean isRead) {
            this.bannerId = bannerId;
            this.read = isRead;
        }

        public int bannerId;
        /**
         * Package-private; the presenter reads it to decide whether to call markAsRead.
         */
        boolean read;
    }
}
