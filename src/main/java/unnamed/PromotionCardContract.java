/*
 * Contract for promotion tiles. The base View and Presenter pair carries a single action tap,
 * which the view turns into a TileActionEvent. PromotionTileView adds a set or hide call for each
 * part of a tile, and PromotionTileActions drives it.
 */
package unnamed;

import com.zaltanor.androidnative.enums.TextAlign;

/**
 * Contract between a promotion tile and its presenter.
 */
public interface PromotionCardContract {

    interface View extends BaseView {
        void openAction(TileActionEvent event);
    }

    interface Presenter extends ViewPresenter<View> {
        void onActionClick();
    }

    /**
     * Carries two openAction overloads: the inherited one taking a TileActionEvent and this one
     * taking a PromotionAction.
     */
    interface PromotionTileView extends View {
        void openAction(PromotionAction action);

        void setTitle(String text, int textColor);

        void hideTitle();

        void setSubtitle(String text, int textColor);

        void hideSubtitle();

        void setButton(String text, int textColor, int backgroundColor);

        void hideButton();

        void setDetails(String text, int textColor);

        void hideDetails();

        void setImage(String url);

        void resetImage();

        void setLabelVisible(boolean visible);

        void setTextAlignment(TextAlign align);

        void hide();
    }

    interface PromotionTileActions extends ViewPresenter<PromotionTileView> {
        void setPromotionIndex(int bannerId);

        void onInfoClick();

        void onActionClick();
    }
}
