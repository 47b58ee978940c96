/*
 * Declares the view and presenter sides of a single promotion's detail screen. The view sets or
 * hides each field and switches between the item, empty and unavailable layouts. The presenter
 * takes a banner id and an action click.
 */
package unnamed;

public interface PromotionInfoContract {
    // View Contract
    interface View extends ViewBase {
        void openAction(PromotionAction args);

        void setTitle(String title, int color);

        void setLabelVisible(boolean visible);

        void showNoItems();

        void showItems();

        void showUnavailable();

        void hideTitle();

        void hideSubtitle();

        void hideButton();

        void showNoDescription();

        void setDescription(String details);

        void setSubtitle(String subtitle, int color);

        void setButtonText(String buttonText);

        void setBannerImage(String url);
    }

    // Presenter Contract
    interface Presenter extends ViewPresenter<View> {
        void setPromotionIndex(int bannerId);

        void onActionClick();
    }
}
