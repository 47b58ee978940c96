/*
 * Displays a horizontal row of promotion banners under a header. By default the row is driven by a
 * PromotionBannersPresenter. init inflates the layout, finds the wait, container and header views,
 * and attaches the adapter to a horizontal RecyclerView. The presenter then switches loading,
 * shows banners or hides the row. Tile and header events arrive through onEvent and are forwarded
 * to the listener set with setTileEventListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.promotion.categoryheader.PromotionCategoryHeaderView;

import java.util.List;

public class PromotionCategoryView extends BaseCustomView implements PromotionCategoryContract.View {
    private CategoryAdapter adapter;
    private View waitView;
    private View containerView;
    private PromotionCategoryHeaderView headerView;
    private TileEventListener eventListener;

    public PromotionCategoryView(Context context) {
        super(context);
    }

    @Override
    public void setLoading(boolean loading) {
        // Any loading change also makes the row visible again, undoing an earlier hide.
        setVisibility(View.VISIBLE);
        waitView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the container's layout space while the wait view shows, unlike GONE.
        containerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected ViewPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Subclasses can override this to supply another presenter for the same contract.
     */
    protected PromotionCategoryContract.Presenter createPresenter() {
        return new PromotionBannersPresenter();
    }

    @Override
    public void showBanners(List<BannerItem> banners) {
        adapter.setItems(banners);
    }

    @Override
    public void bindListeners() {
        // This view becomes the header's listener, so header events reach onEvent.
        headerView.setEventListener(this);
    }

    public void setTileEventListener(TileEventListener listener) {
        eventListener = listener;
    }

    /**
     * The row's tile and header events go to the screen that holds the row.
     */
    @Override
    public void onEvent(PromotionArgs args) {
        if (eventListener != null) {
            eventListener.onEvent(args);
        }
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        inflate(context, R.layout.view_promotion_category, this);
        // Created before setupPromotionsRecycler, which attaches it to the RecyclerView.
        adapter = new CategoryAdapter(getContext(), this);
        waitView = findViewById(R.id.promotion_wait);
        containerView = findViewById(R.id.promotion_category_container);
        headerView = (PromotionCategoryHeaderView) findViewById(R.id.promotion_category_header);

        setupPromotionsRecycler(context);
    }

    private void setupPromotionsRecycler(Context context) {
        // This manager is used only to supply the orientation for the spacing decoration. The
        // RecyclerView gets its own horizontal manager below.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        int iconSpacing = getResources().getDimensionPixelOffset(R.dimen.lobby_category_padding_horizontal);
        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(manager.getOrientation(), iconSpacing);

        RecyclerView rv = (RecyclerView) findViewById(R.id.category_promotions);
        rv.setAdapter(adapter);
        rv.addItemDecoration(spacingDecoration);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
