/*
 * Promotion tile view that inflates one of three layouts chosen by text position and lets a
 * PromotionCardPresenter decide what to show. The presenter is created in the constructor,
 * attached and detached with the window, and given the promotion index through setPromotion. It
 * then calls the setters and hide methods here to fill or hide each part. Clicks on the tile and
 * on its button go to the presenter, and actions it opens are passed on to an optional
 * TileEventListener. Errors and lost connections are shown by the hosting Context, which must
 * implement ErrorView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.TextAlign;
import com.zaltanor.androidnative.enums.TextPosition;

import unnamed.PromotionCardContract.PromotionTileActions;
import unnamed.PromotionCardContract.PromotionTileView;

public class PromotionTileWidget extends RelativeLayout implements PromotionTileView, View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ImageView imageView;
    private Button actionButton;
    private View labelView;
    private TileEventListener eventListener;
    private PromotionTileActions presenter;

    public PromotionTileWidget(final Context context, final TextPosition position) {

        super(context);
        // Each position picks its own layout, and the same ids are looked up below for all three;
        // any other position throws.
        switch (position) {
            case BOTTOM_LEFT:
                inflate(context, R.layout.view_promotion_tile_bottom_left, this);
                break;
            case TOP_LEFT:
                inflate(context, R.layout.view_promotion_tile_top_left, this);
                break;
            case TOP_RIGHT:
                inflate(context, R.layout.view_promotion_tile_top_right, this);
                break;
            default:
                throw new IllegalArgumentException("Unknown Position: " + position);
        }

        titleView = findViewById(R.id.promotion_title);
        subtitleView = findViewById(R.id.promotion_subtitle);
        descriptionView = findViewById(R.id.promotion_description);
        imageView = findViewById(R.id.promotion_image);
        actionButton = findViewById(R.id.promotion_action);
        labelView = findViewById(R.id.promotion_label);

        // The tile and its button share this listener, and onClick tells them apart by the view
        // passed in.
        setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The presenter exists from construction, so setPromotion works before the view is
        // attached.
        presenter = new PromotionCardPresenter();
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // The presenter is bound to this view only while the view is in a window.
        presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        presenter.detachView(this);
    }

    public void setPromotion(final int bannerId) {

        // The id is forwarded as the presenter's promotion index.
        presenter.setPromotionIndex(bannerId);
    }

    public void setEventListener(final TileEventListener listener) {

        eventListener = listener;
    }

    @Override
    public void openAction(final PromotionAction action) {

        // Without a listener, the action is dropped.
        if (eventListener != null) {
            eventListener.onEvent(action);
        }
    }

    @Override
    public void openAction(final TileActionEvent event) {

        if (eventListener != null) {
            eventListener.onEvent(event);
        }
    }

    @Override
    public void onClick(final View v) {

        // A click on the tile body counts as an info click, and the button triggers the action.
        if (v == this) {
            presenter.onInfoClick();
        } else if (v == actionButton) {
            presenter.onActionClick();
        }
    }

    @Override
    public void setButton(final String text, final int textColor, final int backgroundColor) {

        // The button is made visible before it is filled, so a button hidden earlier by hideButton
        // comes back.
        actionButton.setVisibility(VISIBLE);
        actionButton.setText(text);
        actionButton.setTextColor(textColor);
        actionButton.setBackgroundColor(backgroundColor);
    }

    @Override
    public void hideButton() {

        actionButton.setVisibility(GONE);
    }

    @Override
    public void setImage(final String url) {

        // The wide tile placeholder is passed to the loader together with the URL.
        imageView.setVisibility(VISIBLE);
        ImageLoader.getInstance(getContext()).loadImage(imageView, url, R.drawable.game_tile_placeholder_wide);
    }

    @Override
    public void setTitle(final String text, final int textColor) {

        // Each setter makes its view visible again, undoing an earlier hide.
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
        titleView.setTextColor(textColor);
    }

    @Override
    public void hideTitle() {

        titleView.setVisibility(GONE);
    }

    @Override
    public void setSubtitle(final String text, final int textColor) {

        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(text);
        subtitleView.setTextColor(textColor);
    }

    @Override
    public void hideSubtitle() {

        subtitleView.setVisibility(GONE);
    }

    @Override
    public void setDetails(final String text, final int textColor) {

        descriptionView.setVisibility(VISIBLE);
        descriptionView.setText(text);
        descriptionView.setTextColor(textColor);
    }

    @Override
    public void hideDetails() {

        descriptionView.setVisibility(GONE);
    }

    @Override
    public void setTextAlignment(final TextAlign align) {

        // LEFT and RIGHT map to text start and end, so they swap sides in right-to-left layouts;
        // any other value throws.
        switch (align) {
            case CENTER:
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                descriptionView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case LEFT:
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                descriptionView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                break;
            case RIGHT:
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                descriptionView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                break;
            default:
                throw new IllegalArgumentException("Unknown Alignment: " + align);
        }
    }

    @Override
    public void setLabelVisible(final boolean show) {

        // INVISIBLE, unlike GONE, keeps the label's space in the layout.
        labelView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showError(final ErrorInfo errorInfo) {

        // Casts the Context to ErrorView, so the tile must sit in a Context that implements it, or
        // a ClassCastException follows.
        ErrorHandler.handleError((ErrorView) getContext(), errorInfo);
    }

    @Override
    public void showNoConnection() {

        ((ErrorView) getContext()).showNoConnection();
    }

    @Override
    public void hide() {

        // Hides the whole tile, not only its parts.
        setVisibility(GONE);
    }

    @Override
    public void resetImage() {

        // Resets to the same placeholder that setImage passes to the loader.
        imageView.setImageResource(R.drawable.game_tile_placeholder_wide);
    }
}
