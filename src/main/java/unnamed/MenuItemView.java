/*
 * Inflates a row layout into itself and keeps its icon, title and badge views so a caller can fill
 * them one at a time. The layout passed in must contain the three menu_item ids. If one is
 * missing, findViewById returns null and the matching setter throws a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;

/**
 * A menu row: icon, title and a badge with the row's count, hidden at 0.
 */
public class MenuItemView extends FrameLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    public MenuItemView(Context context, int layoutResId) {
        super(context);
        // attachToRoot true makes the inflated layout a child of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        icon = (ImageView) findViewById(R.id.menu_item_icon);
        title = (TextView) findViewById(R.id.menu_item_title);
        badge = (TextView) findViewById(R.id.menu_item_badge);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    /**
     * Takes a colour resource id, not a colour value; ContextCompat resolves it to a colour int
     * for the text.
     */
    public void setTitleColor(int colorRes) {
        title.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNotificationCount(int count) {
        badge.setText(String.valueOf(count));
        // The text is always set, but only a positive count shows it: 3 shows "3", while 0 or a
        // negative count hides the badge with GONE so it takes no space.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
