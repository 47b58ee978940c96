/*
 * Hosts the menu tab. The presenter sends a MenuItem array to showMenuEntries, which builds a
 * fresh MenuAdapter and binds row clicks. Each click is routed by entry id to a matching presenter
 * callback. The presenter then calls back one of the open methods, which start other activities,
 * or which open pages and the login through the shared ExternalPagesManager. Badge counts for the
 * profile and promotions rows go to the current adapter, so they only take effect after
 * showMenuEntries has run at least once.
 */
package com.zaltanor.androidnative.mvp.menu.menuscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.enums.ExternalPages;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.mvp.cashier.CashierActivity;
import com.zaltanor.androidnative.mvp.menu.settings.SettingsActivity;
import com.zaltanor.androidnative.mvp.promotion.PromotionsActivity;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;
import com.zaltanor.androidnative.mvp.user.profile.ProfileActivity;

import unnamed.BaseActivity;
import unnamed.LoginForm;
import unnamed.Presenter;
import unnamed.ExternalPagesManager;
import unnamed.MenuRouter;
import unnamed.MenuContract;
import unnamed.MenuAdapter;
import unnamed.MenuScreenPresenter;
import unnamed.MenuItem;
import unnamed.PromoMessageEntry;

/**
 * Menu tab screen. Its rows come from the MenuItem array that the presenter passes to
 * showMenuEntries, and row clicks go back to the presenter by entry type.
 */
public class MenuScreenActivity extends BaseActivity
                                implements MenuContract.View {

    /**
     * This is the process-wide ExternalPagesManager instance, used by the open methods for about,
     * help, terms, contact and login.
     */
    private final ExternalPagesManager navigator = ExternalPagesManager.getInstance();
    /**
     * This stays null until the first showMenuEntries call. The badge setters check for null and
     * drop counts that arrive earlier.
     */
    private MenuAdapter adapter;

    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    private static Intent createIntent(final Context context) {
        return new Intent(context, MenuScreenActivity.class);
    }

    public static void start(final Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Passes the MENU tab to the base class's tab selection after the layout is set.
        selectMenuTab(MenuRouter.MenuTab.MENU);
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    protected MenuContract.Listener createPresenter() {
        return new MenuScreenPresenter();
    }

    @Override
    public void showMenuEntries(final MenuItem[] data) {
        ListView listView = (ListView) findViewById(R.id.menu_screen_listview);
        // A new adapter replaces any earlier one on each call. Later badge updates go only to this
        // newest adapter.
        adapter = new MenuAdapter(this, R.layout.item_menu, data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener keeps the same array the adapter was built from, so a row position indexes
        // the matching entry in data.
        bindItemClicks(listView, data);
    }

    @Override
    public void setProfileNotificationCount(final int notificationCount) {
        if (adapter != null) {
            // Counts for the profile row are forwarded to the adapter by entry id rather than row
            // position, so they work wherever PROFILE sits in the list.
            adapter.setItemNotificationCount(MenuItem.Id.PROFILE, notificationCount);
        }
    }

    @Override
    public void setPromotionsNotificationCount(final int notificationCount) {
        if (adapter != null) {
            adapter.setItemNotificationCount(MenuItem.Id.PROMOTIONS, notificationCount);
        }
    }

    @Override
    public void openExitPromoMessage() {
        PromoMessageActivity.startPromoMessageActivity(this, PromoMessageEntry.Source.EXIT);
    }

    @Override
    public void openProfile() {
        ProfileActivity.start(this);
    }

    @Override
    public void openSettings() {
        SettingsActivity.start(this);
    }

    @Override
    public void openAboutUs() {
        navigator.openExternalPage(this, ExternalPages.ABOUT_US);
    }

    @Override
    public void openHelp() {
        navigator.openExternalPage(this, ExternalPages.HELP);
    }

    @Override
    public void openTerms() {
        navigator.openExternalPage(this, ExternalPages.TERMS);
    }

    @Override
    public void openContactUs() {
        navigator.openExternalPage(this, ExternalPages.CONTACT_US);
    }

    @Override
    public void openWithdraw() {
        CashierActivity.start(this, CashierType.WITHDRAW);
    }

    @Override
    public void openLogin() {
        navigator.openLogin(this, LoginForm.LoginMethod.MENU);
    }

    @Override
    public void openPromotions() {
        // PromotionsActivity is opened with 0 and the MENU banner location, the values this screen
        // always passes.
        PromotionsActivity.start(this, 0, PromotionBannerLocation.MENU);
    }

    private void bindItemClicks(final ListView listView, final MenuItem[] data) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView,
                                    final View view,
                                    final int position,
                                    final long id) {
                MenuContract.Listener presenter = (MenuContract.Listener) getPresenter();
                // The entry's id, not its row position, picks the callback, so reordering the
                // array does not change which action a row triggers.
                switch (data[position].getId()) {
                    case PROMOTIONS:
                        presenter.onPromotionsClicked();
                        break;
                    case PROFILE:
                        presenter.onProfileClicked();
                        break;
                    case SETTINGS:
                        presenter.onSettingsClicked();
                        break;
                    case TERMS_AND_CONDITIONS:
                        presenter.onTermsClicked();
                        break;
                    case ABOUT_US:
                        presenter.onAboutUsClicked();
                        break;
                    case HELP:
                        presenter.onHelpClicked();
                        break;
                    case CONTACT_US:
                        presenter.onContactUsClicked();
                        break;
                    case WITHDRAW:
                        presenter.onWithdrawClicked();
                        break;
                    case USER_STATUS:
                        // USER_STATUS has no break, so it falls into default, which only breaks.
                        // Ids not listed here cause no action.
                        presenter.onUserStatusClicked();
                    default:
                        break;
                }
            }
        } );
    }
}
