/*
 * Adapts a list of BannerItem values to PromotionTileWidget tiles for a RecyclerView; each
 * banner's TextPosition ordinal serves as the view type, so tiles with different layouts are never
 * reused for one another. All tiles report events to the listener given at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zaltanor.androidnative.enums.TextPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The lobby's promotion row: one tile per banner, laid out by the banner's text position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.TileHolder> {
    private final Context context;
    private final TileEventListener listener;
    private final List<BannerItem> items = new ArrayList<>();

    public CategoryAdapter(Context context, PromotionCategoryContract.View listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<BannerItem> banners) {
        items.clear();
        items.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a banner whose text position is the second constant gets view type 1.
        return items.get(position).textPosition.ordinal();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the view type back into a TextPosition; this holds because getItemViewType only
        // returns ordinals.
        PromotionTileWidget tile = new PromotionTileWidget(context, TextPosition.values()[viewType]);
        tile.setEventListener(listener);
        return new TileHolder(tile);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        // Only the banner ID is bound; the layout was fixed when the tile was created.
        holder.tile.setPromotion(items.get(position).bannerId);
    }

    @Override
    public void onViewRecycled(TileHolder holder) {
        holder.tile.resetImage();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final PromotionTileWidget tile;

        TileHolder(PromotionTileWidget tile) {
            super(tile);
            this.tile = tile;
        }
    }
}
