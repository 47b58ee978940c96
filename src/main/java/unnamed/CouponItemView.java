/*
 * Inflates one coupon row into itself and sends clicks from the row, its Redeem button and its
 * Remove button to a single listener. Edit mode swaps which of the two buttons is visible.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

/**
 * One coupon of the coupons screen: its name, Redeem, and in edit mode Remove.
 */
public class CouponItemView extends LinearLayout implements View.OnClickListener {
    private final TextView nameView;
    private final Button redeemButton;
    private final Button removeButton;
    private CouponItemListener listener;

    public CouponItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_coupon_item, this);
        nameView = (TextView) findViewById(R.id.coupon_name);
        redeemButton = (Button) findViewById(R.id.coupon_redeem);
        removeButton = (Button) findViewById(R.id.coupon_remove);
        // The row itself is also a click target; such a click reaches onClick with v set to this
        // view and ends up in onSelected.
        setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    public void setCouponName(String name) {
        nameView.setText(name);
    }

    /**
     * In edit mode a coupon can be removed instead of redeemed.
     */
    public void setEditMode(boolean editMode) {
        removeButton.setVisibility(editMode ? VISIBLE : GONE);
        // The two calls always set opposite visibilities, so after any call exactly one button
        // shows.
        redeemButton.setVisibility(editMode ? GONE : VISIBLE);
    }

    public void setCouponItemListener(CouponItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        if (v == redeemButton) {
            listener.onRedeem();
        } else if (v == removeButton) {
            // Passes the name as currently displayed, which is whatever the last setCouponName
            // call set.
            listener.onRemove(nameView.getText().toString());
        } else {
            listener.onSelected();
        }
    }

    public interface CouponItemListener {
        void onSelected();

        void onRedeem();

        void onRemove(String title);
    }
}
