/*
 * Array adapter that shows coupon list items in reusable CouponItemView rows and forwards row taps
 * to a single CouponClickListener. replaceCoupons swaps the whole list, and setEditMode changes a
 * flag that every bound row reads, so both redraw the rows through notifyDataSetChanged. Each row
 * keeps its CouponViewHolder in its tag. Binding gives the row a fresh listener that captures the
 * current item and reads clickListener at click time, so a listener set after binding still
 * receives the events.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import unnamed.CouponListContract.CouponListItem;

/**
 * List Adapter for displaying coupons in the Coupons List
 */

public class CouponListAdapter extends ArrayAdapter<CouponListItem> {

    /**
     * Shared by all rows and read in bind, so a change takes effect only when the rows are
     * redrawn.
     */
    private boolean editMode = false;
    private CouponClickListener clickListener;

    public CouponListAdapter(final Context context, final int resource) {

        super(context, resource);
    }

    public void replaceCoupons(final List<CouponListItem> coupons) {

        // The old items are dropped before the new ones are added, so the list holds exactly the
        // given coupons.
        super.clear();
        super.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        CouponViewHolder viewHolder;
        // A null convertView means no row can be reused, so a new row and holder are made and the
        // holder is stored in the view's tag; a recycled row gets its holder back from the tag.
        if (view == null) {
            viewHolder = new CouponViewHolder(new CouponItemView(getContext()));
            view = viewHolder.couponView;
            view.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so a reused row takes the new item's name,
        // mode and listener.
        viewHolder.bind(getItem(position));
        return view;
    }

    public void setClickListener(final CouponClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public void setEditMode(final boolean isEditing) {

        this.editMode = isEditing;
        notifyDataSetChanged();
    }
    /**
     * Interface for notifying the parent view of a coupon click
     */

    public interface CouponClickListener {

        void onCouponSelected(final CouponListItem item);

        void onCouponRedeem(final CouponListItem item);

        void onCouponRemove(final CouponListItem item);
    }
    /**
     * ViewHolder Wrapper
     */

    class CouponViewHolder {

        private CouponItemView couponView;

        public CouponViewHolder(final CouponItemView couponView) {

            this.couponView = couponView;
        }

        void bind(final CouponListItem item) {

            couponView.setCouponName(item.title);
            couponView.setEditMode(editMode);
            // A new listener per bind ties the callbacks to this item and replaces the one set for
            // the row's previous item.
            couponView.setCouponItemListener(new CouponItemView.CouponItemListener() {

                @Override
                public void onSelected() {

                    if (clickListener != null) {
                        clickListener.onCouponSelected(item);
                    }
                }

                @Override
                public void onRedeem() {

                    if (clickListener != null) {
                        clickListener.onCouponRedeem(item);
                    }
                }

                // The title passed in by the row is ignored; the bound item is reported instead.
                @Override
                public void onRemove(final String title) {

                    if (clickListener != null) {
                        clickListener.onCouponRemove(item);
                    }
                }
            });
        }
    }
}
