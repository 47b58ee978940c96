/*
 * Fragment that shows a single promotion card as the view side of PromotionInfoContract, backed by
 * a PromotionInfoPresenterImpl by default. createView inflates the layout, caches each field view
 * and makes the fragment the action button's click listener. The presenter then fills in or hides
 * each field. A button click goes to the presenter, which builds a PromotionAction and returns it
 * through openAction to the listener set with setActionListener.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

public class PromotionInfoFragment extends BaseFragment implements View.OnClickListener, PromotionInfoContract.View {
    private View cardContainer;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ImageView bannerImage;
    private Button actionButton;
    private View labelView;
    private View noItemsView;
    private View noDescriptionView;
    private TileEventListener actionListener;

    @Override
    protected ViewPresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so no layout params from the container are applied.
        View view = inflater.inflate(R.layout.fragment_promotion, null);
        CardView cv = (CardView) view.findViewById(R.id.cardView);
        cv.setMaxCardElevation(cv.getCardElevation() * 4);

        noItemsView = view.findViewById(R.id.promotions_no_items);
        cardContainer = view.findViewById(R.id.card_container);
        titleView = (TextView) view.findViewById(R.id.promotion_info_title);
        subtitleView = (TextView) view.findViewById(R.id.promotion_info_subtitle);
        noDescriptionView = view.findViewById(R.id.promotion_info_no_description);
        descriptionView = (TextView) view.findViewById(R.id.promotion_info_description);
        bannerImage = (ImageView) view.findViewById(R.id.promotion_info_image);
        labelView = view.findViewById(R.id.promotion_info_label);
        actionButton = (Button) view.findViewById(R.id.promotion_info_action);
        actionButton.setOnClickListener(this);

        // View.setElevation exists only from API 21, hence the check. The button then sits at
        // twice the card's elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setElevation(cv.getElevation() * 2);
        }
        return view;
    }

    protected PromotionInfoContract.Presenter createPresenter() {
        return new PromotionInfoPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        // Only the action button registers this listener, and the check ignores any other view.
        if (v == actionButton) {
            PromotionInfoContract.Presenter pv = (PromotionInfoContract.Presenter) getPresenter();
            pv.onActionClick();
        }
    }

    @Override
    public void setBannerImage(String url) {
        ImageLoader.getInstance(getContext()).loadImage(bannerImage, url, R.drawable.promotion_unavailable);
    }

    @Override
    public void setLabelVisible(boolean visible) {
        labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openAction(PromotionAction action) {
        // With no listener set, the action is dropped.
        if (actionListener != null) {
            actionListener.onEvent(action);
        }
    }

    @Override
    public void showNoItems() {
        // showItems makes the card visible again but leaves the button hidden; only setButtonText
        // shows the button again.
        cardContainer.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        noItemsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems() {
        noItemsView.setVisibility(View.GONE);
        cardContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String title, int color) {
        // Each setter makes its view visible again, undoing an earlier hide or showUnavailable.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    @Override
    public void setSubtitle(String subtitle, int color) {
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(color);
    }

    @Override
    public void setDescription(String details) {
        descriptionView.setVisibility(View.VISIBLE);
        // The description and its placeholder are exclusive: this method and showNoDescription
        // each show one of them and hide the other.
        noDescriptionView.setVisibility(View.GONE);
        descriptionView.setText(details);
    }

    @Override
    public void setButtonText(String text) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(text);
    }

    @Override
    public void showUnavailable() {
        hideTitle();
        hideSubtitle();
        showNoDescription();
        hideButton();
        // The drawable is set directly, replacing any image the loader had set.
        bannerImage.setImageResource(R.drawable.promotion_unavailable);
    }

    @Override
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }


    @Override
    public void hideSubtitle() {
        subtitleView.setVisibility(View.GONE);
    }

    @Override
    public void hideButton() {
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoDescription() {
        noDescriptionView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.GONE);
    }

    /**
     * Only stores the banner id on the presenter. It takes effect on the presenter's next data
     * update.
     */
    public void selectPromotion(int bannerId) {
        // The cast relies on providePresenter returning a PromotionInfoContract.Presenter.
        PromotionInfoContract.Presenter pv = (PromotionInfoContract.Presenter) getPresenter();
        pv.setPromotionIndex(bannerId);
    }

    public void setActionListener(TileEventListener actionListener) {
        this.actionListener = actionListener;
    }
}
