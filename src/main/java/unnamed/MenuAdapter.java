/*
 * Adapts an array of menu items to list rows. Each row view is reused through a holder kept in the
 * row's tag, and every getView call rebinds the title, icon, colour and notification count.
 * Notification counts are changed on the item objects themselves, and the list is then told to
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    private int layoutResId;

    public MenuAdapter(Context context, int layoutResId, MenuItem[] items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MenuItemViewHolder viewHolder;
        // A new MenuItemView and holder are built only when no recycled row is given. Storing the
        // holder as the tag lets a recycled row skip that work.
        if (row == null) {
            viewHolder = new MenuItemViewHolder(new MenuItemView(getContext(), layoutResId));
            row = viewHolder.itemView;
            row.setTag(viewHolder);
        } else {
            viewHolder = (MenuItemViewHolder) row.getTag();
        }

        viewHolder.bind(getItem(position));
        return row;
    }

    public void setItemNotificationCount(MenuItem.Id itemId, int count) {
        MenuItem item = findItem(itemId);
        if (item != null) {
            item.setNotificationCount(count);
            notifyDataSetChanged();
        }
    }

    private MenuItem findItem(MenuItem.Id itemId) {
        MenuItem item;
        // A linear search that returns the first item with a matching id. An unknown id returns
        // null, and setItemNotificationCount then does nothing.
        for (int idx = 0; idx < getCount(); idx++) {
            item = getItem(idx);
            if (itemId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    class MenuItemViewHolder {

        private MenuItemView itemView;

        MenuItemViewHolder(MenuItemView itemView) {
            this.itemView = itemView;
        }

        void bind(MenuItem item) {
            // The title is resolved from its string resource on each bind.
            itemView.setTitle(getContext().getString(item.getTitleRes()));
            itemView.setIcon(item.getIconRes());
            itemView.setTitleColor(item.getTitleColor());
            itemView.setNotificationCount(item.getNotificationCount());
        }
    }

}
