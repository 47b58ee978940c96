/*
 * Builds a two-item popup anchored to a view and passes the chosen item to a Listener. The edit
 * item calls onEditFilter() and any other item calls onClearFilter(). The click handler uses the
 * listener without a null check, so setListener() must be called before show().
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.zaltanor.androidnative.R;

/**
 * The filter's popup menu: edit the filter or clear it.
 */
public class FilterMenu {

    private final PopupMenu popup;
    private Listener listener;

    public FilterMenu(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, R.id.filter_menu_edit, 0, R.string.filter_edit);
        popup.getMenu().add(0, R.id.filter_menu_clear, 1, R.string.filter_clear);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.filter_menu_edit) {
                    listener.onEditFilter();
                } else {
                    listener.onClearFilter();
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.show();
    }

    public interface Listener {

        void onEditFilter();

        void onClearFilter();
    }
}
