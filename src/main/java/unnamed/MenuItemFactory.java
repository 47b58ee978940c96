/*
 * Builds the menu item array for a logged-in or logged-out user. Logged out gives 7 items:
 * promotions, settings, help, contact, about, terms and user status. Logged in adds profile and
 * withdraw after promotions, giving 9.
 */
package unnamed;

import com.zaltanor.androidnative.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItemFactory implements MenuContract.ItemProvider {

    @Override
    public MenuItem[] createMenuItems(boolean isLoggedIn) {
        // Every item except the user status entry uses this black title colour.
        int titleColor = R.color.black;

        List<MenuItem> items = new ArrayList<>();

        // Items shown on the top, regardless of state
        items.add(new MenuItem(MenuItem.Id.PROMOTIONS, R.string.promotions_title, R.drawable.ic_promotions_black_24dp, titleColor));

        // Items shown only when User is logged in
        if (isLoggedIn) {
            items.add(new MenuItem(MenuItem.Id.PROFILE, R.string.tab_profile, R.drawable.ic_profile_black_24dp, titleColor));
            items.add(new MenuItem(MenuItem.Id.WITHDRAW, R.string.cashier_withdraw, R.drawable.ic_menu_withdraw_24dp, titleColor));
        }

        // Items shown below, regardless of state
        items.add(new MenuItem(MenuItem.Id.SETTINGS, R.string.settings_title, R.drawable.ic_menu_settings_24dp, titleColor));
        items.add(new MenuItem(MenuItem.Id.HELP, R.string.help_title, R.drawable.ic_menu_help_24dp, titleColor));
        items.add(new MenuItem(MenuItem.Id.CONTACT_US, R.string.contact_title, R.drawable.ic_menu_contact_24dp, titleColor));
        items.add(new MenuItem(MenuItem.Id.ABOUT_US, R.string.about_us_title, R.drawable.ic_menu_about_us_24dp, titleColor));
        items.add(new MenuItem(MenuItem.Id.TERMS_AND_CONDITIONS, R.string.terms_conditions_title, R.drawable.ic_menu_terms_24dp, titleColor));
        // The user status item is always the last one, whichever state applies.
        items.add(createUserStatusItem(isLoggedIn));

        return items.toArray(new MenuItem[items.size()]);
    }

    private static MenuItem createUserStatusItem(boolean isLoggedIn) {
        // Both branches use the same USER_STATUS id, so a lookup by id finds this item in either
        // state. Only the label, icon and colour differ.
        return isLoggedIn
            ? new MenuItem(MenuItem.Id.USER_STATUS, R.string.action_logout, R.drawable.ic_menu_logout_24dp, R.color.menu_screen_logout_user_button)
            : new MenuItem(MenuItem.Id.USER_STATUS, R.string.action_login, R.drawable.ic_menu_login_24dp, R.color.menu_screen_login_user_button);
    }

}
