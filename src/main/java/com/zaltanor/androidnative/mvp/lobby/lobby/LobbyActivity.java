/*
 * Lobby screen that the presenter drives through LobbyContract.View calls. User actions go back to
 * the presenter: guest buttons, toolbar and menu items, dialog buttons, tooltip buttons and tile
 * events. The screen has a guest layout and a user layout, and lobbyState makes sure each layout
 * is built only when the state changes. Dialogs and the coupon tooltip are held in fields that are
 * cleared on dismissal or hiding, so a show call does nothing while one is up and a hide call does
 * nothing when none is up. Navigation either starts another activity directly or goes through the
 * ExternalPagesManager singleton.
 */
package com.zaltanor.androidnative.mvp.lobby.lobby;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.android.views.RtgViewPager;
import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.PromotionLocation;
import com.zaltanor.androidnative.mvp.cashier.CashierActivity;
import com.zaltanor.androidnative.mvp.filter.FilterActivity;
import com.zaltanor.androidnative.mvp.game.categoryscreen.CategoryScreenActivity;
import com.zaltanor.androidnative.mvp.gameinfo.GameInfoActivity;
import com.zaltanor.androidnative.mvp.promotion.PromotionsActivity;
import com.zaltanor.androidnative.mvp.search.SearchActivity;
import com.zaltanor.androidnative.mvp.user.coupons.CouponsActivity;
import com.zaltanor.androidnative.mvp.user.messages.promo.PromoMessageActivity;

import java.util.Arrays;
import java.util.List;

import unnamed.BalanceDialog;
import unnamed.BaseLobbyActivity;
import unnamed.ExternalPagesManager;
import unnamed.ExternalLinks;
import unnamed.FavoritesFragment;
import unnamed.FilterMenu;
import unnamed.GamesFragment;
import unnamed.LocaleFormatter;
import unnamed.LobbyContract;
import unnamed.LobbyPresenter;
import unnamed.LoginForm;
import unnamed.SignUpForm;
import unnamed.Presenter;
import unnamed.MenuRouter;
import unnamed.PromoMessageEntry;
import unnamed.PromotionArgs;
import unnamed.ProgressHelper;
import unnamed.TabItem;
import unnamed.TabPagerAdapter;
import unnamed.TextFormatter;
import unnamed.TileEventListener;
import unnamed.TooltipBuilder;
import unnamed.TooltipListener;
import unnamed.Tooltip;
import unnamed.TooltipPosition;

/**
 * Acts as the click listener for the two guest buttons and as the tile listener for every games
 * and favorites fragment it creates.
 */
public class LobbyActivity extends BaseLobbyActivity implements LobbyContract.View, View.OnClickListener, TileEventListener {
    /**
     * These four dialog fields are non-null only while their dialog is up, and each dialog's
     * dismiss listener sets its field back to null.
     */
    private AlertDialog insufficientBalanceDialog;
    private AlertDialog freeSpinWinningsDialog;
    private Dialog sessionExpiredDialog;
    private Dialog sessionExpiredProgressDialog;
    private Toolbar toolbar;

    /**
     * Used only for the login and sign-up screens, mapped from the referrer in openLogin and
     * openSignUp.
     */
    private final ExternalPagesManager navigator = ExternalPagesManager.getInstance();
    /**
     * Starts as NOT_SET, so the first showGuestLobby or showUserLobby call always builds its
     * layout.
     */
    private LobbyState lobbyState = LobbyState.NOT_SET;

    /**
     * Null whenever no balance dialog is shown, which is what showBalance checks before updating
     * it.
     */
    private BalanceDialog accountDialog;
    private ImageView toolbarIcon;
    private TextView toolbarTitle;
    private ProgressDialog progressDialog;
    /**
     * Read when a balance dialog is built, to decide whether it gets a deposit action.
     */
    private boolean toolbarIconEnabled;

    private RtgViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Last formatted balance, stored even in guest state so that setupToolbar can show it when the
     * user layout is built after the balance arrives.
     */
    private String title;
    /**
     * Decides both the filter icon variant and whether the filter button opens a popup menu or the
     * filter screen.
     */
    private boolean filterEnabled;
    private MenuItem filterMenuItem;
    /**
     * The coupon tooltip currently shown, or null, in which case the next show*Tooltip call may
     * display one.
     */
    private Tooltip tooltip;
    // The filter tooltip is shown at most once per process.
    private static boolean filterTooltipPending = true;

    @Override
    protected Presenter createPresenter() {
        // Delegates to newLobbyPresenter so that a subclass can supply a different presenter.
        return newLobbyPresenter();
    }

    /**
     * The app has one lobby: a later start comes back to it.
     */
    private static Intent createIntent(Context context) {
        // With CLEAR_TOP and SINGLE_TOP together, an existing lobby in the task gets the intent
        // through onNewIntent instead of being recreated, and any activities above it are closed.
        return new Intent(context, LobbyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void startLobbyActivity(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here; the presenter picks one later through showGuestLobby or
        // showUserLobby.
        selectMenuTab(MenuRouter.MenuTab.HOME);
    }

    @Override
    protected boolean isDrawerEnabled() {
        return true;
    }

    protected Presenter newLobbyPresenter() {
        return new LobbyPresenter();
    }

    /**
     * Tile promotion events from the fragments go straight to the presenter, which must itself
     * implement TileEventListener or this cast fails.
     */
    @Override
    public void onEvent(PromotionArgs args) {
        ((TileEventListener) getPresenter()).onEvent(args);
    }

    @Override
    public void showGuestLobby() {
        // Repeated calls while already in guest state keep the existing views and fragment
        // untouched.
        if (lobbyState != LobbyState.GUEST) {
            lobbyState = LobbyState.GUEST;
            // Cleared so a later switch to the user layout shows no stale balance until
            // showBalance runs again.
            title = null;

            // Both balance-related dialogs are closed on the way to guest; their dismiss listeners
            // then clear the fields.
            if (null != insufficientBalanceDialog) {
                insufficientBalanceDialog.dismiss();
            }
            if (null != freeSpinWinningsDialog) {
                freeSpinWinningsDialog.dismiss();
            }

            // Replaces the whole view tree, so setupToolbar must look up the toolbar views again.
            setContentView(R.layout.activity_guest_lobby);
            setupToolbar(false);

            findViewById(R.id.button_sign_up).setOnClickListener(this);
            findViewById(R.id.button_log_in).setOnClickListener(this);

            // The guest layout holds one games grid, placed in its container with this activity as
            // the tile listener.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            GamesFragment grid = new GamesFragment();
            grid.setTileEventListener(this);

            transaction.replace(R.id.guest_lobby_content, grid);
            transaction.commit();
        }
    }

    @Override
    public void showUserLobby() {
        // Rebuilds only on a state change, so repeated calls keep the current pager and selected
        // tab.
        if (lobbyState != LobbyState.USER) {
            lobbyState = LobbyState.USER;

            setContentView(R.layout.activity_user_lobby);
            setupToolbar(true);

            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), createUserTabs());

            viewPager = (RtgViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(tabPagerAdapter);
            // Opens on the first tab, the all games grid.
            viewPager.setCurrentItem(0);

            tabLayout = (TabLayout) findViewById(R.id.lobby_tabs);
            // The tab strip is filled from the pager's adapter and stays in sync with swipes.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void showBalance(LobbyContract.BalanceData balanceData) {
        // The formatted value is stored in every state, but it is shown only when the user layout,
        // and so toolbarTitle, exists.
        this.title = LocaleFormatter.formatNumber(balanceData.balance.doubleValue());

        if (lobbyState == LobbyState.USER) {
            toolbarTitle.setText(title);
            // An open balance dialog is refreshed in place with all five values rather than being
            // rebuilt.
            if (accountDialog != null && accountDialog.isShowing()) {
                accountDialog.update(balanceData.balance.doubleValue(), balanceData.bonus, balanceData.compPoints, balanceData.compValue, balanceData.wagering);
            }
        }
    }

    @Override
    public void showBalanceDialog(LobbyContract.BalanceData balanceData) {
        // Any earlier dialog is closed before the field points to the new one.
        if (accountDialog != null) {
            accountDialog.dismiss();
        }

        accountDialog = new BalanceDialog(this);
        accountDialog.setBalance(balanceData.balance.doubleValue());
        accountDialog.setBonus(balanceData.bonus);
        accountDialog.setCompPoints(balanceData.compPoints);
        accountDialog.setCompValue(balanceData.compValue);
        accountDialog.setWagering(balanceData.wagering);

        accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared on its own dismissal so showBalance stops updating it and
                // hideBalanceDialog becomes a no-op. A replaced dialog's late dismissal leaves the
                // new one in place.
                if (accountDialog == dialog) {
                    accountDialog = null;
                }
            }
        });
        // The deposit action is attached only when the toolbar icon is enabled; otherwise the
        // dialog has no action listener.
        if (toolbarIconEnabled) {
            accountDialog.setActionListener(new BalanceDialog.Listener() {
                @Override
                public void onActionClicked(View v) {
                    ((LobbyContract.Presenter) getPresenter()).onDepositClicked();
                }
            });
        }

        accountDialog.show();
    }

    public void hideBalanceDialog() {
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
    }

    @Override
    public void showForcedUpgradeDialog() {
        // Not cancelable, so only the upgrade or quit button closes it, and each reports to the
        // presenter.
        new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_force_title)
                .setMessage(R.string.upgrade_force_message)
                .setCancelable(false)
                .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LobbyContract.Presenter) getPresenter()).onUpgradeClicked();
                    }
                })
                .setNegativeButton(R.string.action_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LobbyContract.Presenter) getPresenter()).onQuitClicked();
                    }
                })
                .show();
    }

    public void showUpgradeProgress() {
        // The last two arguments are indeterminate false and cancelable false, so Back does not
        // close it; the dialog is not kept in a field.
        ProgressDialog.show(
                this,
                getString(R.string.upgrade_progress_title),
                getString(R.string.upgrade_progress_message),
                false,
                false
        );
    }

    @Override
    public void showUpgradeDialog() {
        // Cancelable, so Back or an outside touch closes it without calling onInstallCancelled;
        // only the cancel button reports that.
        new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setCancelable(true)
                .setPositiveButton(R.string.action_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LobbyContract.Presenter) getPresenter()).onInstallClicked();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LobbyContract.Presenter) getPresenter()).onInstallCancelled();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showInsufficientBalanceDialog() {
        // At most one instance exists: a call while it is shown does nothing.
        if (null == insufficientBalanceDialog) {

            insufficientBalanceDialog = new AlertDialog.Builder(this, R.style.InsufficientBalanceDialog)
                    .setMessage(R.string.msg_insufficient_balance)
                    .setCancelable(true)
                    .setPositiveButton(R.string.cashier_deposit_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((LobbyContract.Presenter) getPresenter()).onDepositClicked();
                        }
                    })
                    .setNegativeButton(R.string.common_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((LobbyContract.Presenter) getPresenter()).onDepositLaterClicked();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs after either button too, because AlertDialog buttons dismiss
                            // the dialog, so the next call builds a fresh one.
                            insufficientBalanceDialog = null;
                        }
                    })
                    .show();
        }
    }

    @Override
    public void openLogin(AuthScreenReferrer referrer) {
        // Maps each accepted referrer to a login method; any other referrer throws.
        switch (referrer) {
            case LOBBY_TOOLBAR:
                navigator.openLogin(this, LoginForm.LoginMethod.LOBBY);
                break;
            case SESSION_EXPIRED:
                navigator.openLogin(this, LoginForm.LoginMethod.SESSION_EXPIRED);
                break;
            case LOBBY_PROMOTION:
                navigator.openLogin(this, LoginForm.LoginMethod.PROMOTION);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported Referrer: " + referrer);
        }
    }

    @Override
    public void openSignUp(AuthScreenReferrer referrer) {
        // SESSION_EXPIRED is not accepted here and throws, unlike openLogin.
        switch (referrer) {
            case LOBBY_TOOLBAR:
                navigator.openSignUp(this, SignUpForm.SignUpMethod.LOBBY);
                break;
            case LOBBY_PROMOTION:
                navigator.openSignUp(this, SignUpForm.SignUpMethod.PROMOTION);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported Referrer: " + referrer);
        }
    }

    @Override
    public void openSearch() {
        SearchActivity.startSearchActivity(this);
    }

    @Override
    public void hideInsufficientBalanceDialog() {
        if (null != insufficientBalanceDialog) {
            insufficientBalanceDialog.dismiss();
        }
    }

    @Override
    public void showFilterMenu() {
        // With a filter active, the filter button opens a popup to edit or clear it; otherwise it
        // goes straight to the filter screen.
        if (filterEnabled) {
            // The popup is anchored to the filter menu item's view, found by its id.
            View anchor = findViewById(R.id.action_filter_menu_item);
            FilterMenu menu = new FilterMenu(this, anchor);
            menu.setListener(new FilterMenu.Listener() {
                @Override
                public void onEditFilter() {
                    ((LobbyContract.Presenter) getPresenter()).onEditFilterClicked();
                }

                @Override
                public void onClearFilter() {
                    ((LobbyContract.Presenter) getPresenter()).onClearFilterClicked();
                }
            });
            menu.show();
        } else {
            FilterActivity.startFilterActivity(this);
        }
    }

    @Override
    public void openFilter() {
        FilterActivity.startFilterActivity(this);
    }

    @Override
    public void openPromotions(int id) {
        PromotionsActivity.startPromotionsActivity(this, id, PromotionBannerLocation.LOBBY);
    }

    @Override
    public void openDeposit() {
        CashierActivity.start(this, CashierType.DEPOSIT);
    }

    @Override
    public void openCoupon(String code) {
        CouponsActivity.startCouponsActivity(this, code, PromotionLocation.PROMOTION_BANNER);
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        // Before the menu exists the icon update does nothing; onCreateOptionsMenu applies the
        // stored flag later.
        filterEnabled = enabled;
        updateFilterIcon(enabled);
    }

    @Override
    public void openGameInfo(String gameId) {
        GameInfoActivity.startGameInfoActivity(this, gameId);
    }

    @Override
    public void openCategory(int categoryId) {
        CategoryScreenActivity.startCategoryScreenActivity(this, categoryId);
    }


    @Override
    public void showDepositTooltip(String wager) {
        // A tooltip request that arrives while another is shown is dropped, not queued.
        if (null == tooltip) {
            showTooltip(String.format(getString(R.string.deposit_tooltip), wager), TooltipType.CASHIER);
        }
    }

    @Override
    public void showFreePlayTooltip(String code, int rounds, String title) {
        if (null == tooltip) {
            // The coupon code is carried through to the play button, which passes it to
            // onFreePlayClicked.
            showTooltip(code, String.format(getString(R.string.free_tooltip), rounds, title), TooltipType.PLAY);
        }
    }

    @Override
    public void showActiveTooltip(String title) {
        if (null == tooltip) {
            showTooltip(String.format(getString(R.string.active_tooltip), title), TooltipType.NONE);
        }
    }

    @Override
    public void hideTooltip() {
        if (null != tooltip) {
            // Clears the field here as well as in onHidden, so a show call made right after is not
            // blocked.
            tooltip.close();
            tooltip = null;
        }
    }

    @Override
    public void showFreeSpinWinningsDialog(String winnings) {
        if (null == freeSpinWinningsDialog) {
            // Not cancelable, so only deposit or discard closes it; the field is cleared on
            // dismissal.
            freeSpinWinningsDialog = new AlertDialog.Builder(this, R.style.FreeSpinWinningsBalanceDialog)
                    .setTitle(R.string.free_spin_winnings_title)
                    .setMessage(String.format(getString(R.string.free_spin_message), winnings))
                    .setCancelable(false)
                    .setPositiveButton(R.string.action_deposit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((LobbyContract.Presenter) getPresenter()).onDepositClicked();
                        }
                    })
                    .setNegativeButton(R.string.action_discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((LobbyContract.Presenter) getPresenter()).onDiscardWinningsClicked();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            freeSpinWinningsDialog = null;
                        }
                    })
                    .show();
        }
    }

    @Override
    public void hideFreeSpinWinningsDialog() {
        if (null != freeSpinWinningsDialog) {
            freeSpinWinningsDialog.dismiss();
        }
    }

    public void showGuestTabs() {
        // viewPager and tabLayout are null until showUserLobby has run, and in that case these
        // calls change nothing.
        if (null != viewPager) {
            viewPager.setAdapter(null);
            // Guest tabs hold a single all games page, and the tab strip is hidden below.
            TabPagerAdapter guestAdapter = new TabPagerAdapter(getSupportFragmentManager(), createGuestTabs());
            viewPager.setAdapter(guestAdapter);
        }
        if (null != tabLayout) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public void showUserTabs() {
        if (null != viewPager) {
            viewPager.setAdapter(null);
            // New fragment instances are built for the user tabs, and the pager returns to the
            // first tab.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), createUserTabs());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        if (null != tabLayout) {
            tabLayout.setVisibility(View.VISIBLE);
            // Relinked so the tab strip takes its titles from the new adapter.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void showErrorDialog() {
        // Not cancelable: only OK closes it, and OK reports onErrorConfirmed.
        new AlertDialog.Builder(LobbyActivity.this)
                .setTitle(R.string.common_error)
                .setMessage(R.string.error_unknown_problem)
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((LobbyContract.Presenter) getPresenter()).onErrorConfirmed();
                    }
                })
                .show();
    }

    @Override
    public void openPromoMessage() {
        PromoMessageActivity.startPromoMessageActivity(this, PromoMessageEntry.Source.ENTRY);
    }

    @Override
    public void setToolbarIconEnabled(boolean enabled) {
        // Stored for balance dialogs built later; a balance dialog already shown keeps its current
        // listener state.
        toolbarIconEnabled = enabled;
        if (enabled) {
            // Needs toolbarIcon, which only setupToolbar(true) assigns, so this must come after
            // the user layout is built.
            toolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LobbyContract.Presenter) getPresenter()).onDepositClicked();
                }
            });
        } else {
            toolbarIcon.setOnClickListener(null);
        }
    }

    @Override
    public void setLogoutProgress(boolean show) {
        if (show) {
            // At most one logout progress dialog exists, and hiding it both dismisses it and
            // clears the field.
            if (null == progressDialog) {
                progressDialog = ProgressHelper.showProgressDialog(this, R.string.msg_logout_progress);
            }
        } else {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void setSessionExpired(boolean show) {
        if (show) {
            // Cancelable. Pressing OK calls onLoginClicked with SESSION_EXPIRED and then, through
            // the dismiss listener, onSessionExpiredDialogDismissed. Back, an outside touch or
            // setSessionExpired(false) trigger only the second call.
            if (null == sessionExpiredDialog) {
                sessionExpiredDialog = new AlertDialog.Builder(LobbyActivity.this)
                        .setTitle(R.string.session_expired_title)
                        .setMessage(R.string.session_expired_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((LobbyContract.Presenter) getPresenter()).onLoginClicked(AuthScreenReferrer.SESSION_EXPIRED);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The field is cleared before the presenter is told, so the
                                // presenter can show a new dialog from inside the callback.
                                sessionExpiredDialog = null;
                                ((LobbyContract.Presenter) getPresenter()).onSessionExpiredDialogDismissed();
                            }
                        })
                        .show();
            }
        } else {
            if (null != sessionExpiredDialog) {
                sessionExpiredDialog.dismiss();
            }
        }
    }

    @Override
    public void setSessionExpiredProgress(boolean show) {
        if (show) {
            if (null == sessionExpiredProgressDialog) {
                // It has no buttons and is not cancelable, so only
                // setSessionExpiredProgress(false) closes it.
                sessionExpiredProgressDialog = new AlertDialog.Builder(LobbyActivity.this)
                        .setTitle(R.string.session_expired_title)
                        .setMessage(R.string.session_expired_progress)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                sessionExpiredProgressDialog = null;
                            }
                        })
                        .show();
            }
        } else {
            if (null != sessionExpiredProgressDialog) {
                sessionExpiredProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the guest layout's sign-up and log-in buttons register this listener, so other ids
        // fall through with no effect.
        switch (v.getId()) {
            case R.id.button_sign_up:
                ((LobbyContract.Presenter) getPresenter()).onSignUpClicked();
                break;
            case R.id.button_log_in:
                ((LobbyContract.Presenter) getPresenter()).onLoginClicked(AuthScreenReferrer.LOBBY_TOOLBAR);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lobby_activity_menu, menu);
        filterMenuItem = menu.findItem(R.id.action_filter_menu_item);
        updateFilterIcon(filterEnabled);
        // Posted to the toolbar rather than run now, so it runs after the menu has been inflated
        // into the toolbar.
        if (filterEnabled) {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    showFilterTooltip();
                }
            });
        } else {
            // For example, if the menu is first built with the filter off, the tooltip is
            // cancelled for the rest of the process, even if the filter is turned on later.
            filterTooltipPending = false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Search and filter go to the presenter; any other item is handled by the base class.
        switch (item.getItemId()) {
            case R.id.action_search_menu_item:
                ((LobbyContract.Presenter) getPresenter()).onSearchClicked();
                result = true;
                break;
            case R.id.action_filter_menu_item:
                ((LobbyContract.Presenter) getPresenter()).onFilterClicked();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void openUrl(String url, boolean external, String title) {
        ExternalLinks.openUrl(this, url, external, title);
    }

    @Override
    public void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    /**
     * Called after each setContentView, because the toolbar and its views belong to the layout
     * just set.
     */
    private void setupToolbar(boolean user) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        if (user) {
            toolbarIcon = (ImageView) findViewById(R.id.toolbar_icon);
            toolbarIcon.setImageResource(R.drawable.ic_carddeck_logo);
            toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
            // The balance appears in the custom toolbarTitle view rather than the action bar
            // title, and it may be null until showBalance runs.
            ab.setDisplayShowTitleEnabled(false);
            toolbarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LobbyContract.Presenter) getPresenter()).onToolbarTitleClicked();
                }
            });
        } else {
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Builds new fragment instances on each call.
     */
    private List<TabItem> createUserTabs() {
        // Both tabs get this activity as tile listener, so their tile events reach onEvent.
        GamesFragment grid = new GamesFragment();
        grid.setTileEventListener(this);

        FavoritesFragment favorites = new FavoritesFragment();
        favorites.setTileEventListener(this);

        // Arrays.asList returns a fixed-size list, so entries cannot be added or removed.
        return Arrays.asList(
                new TabItem<>(grid, getString(R.string.tab_all_games)),
                new TabItem<>(favorites, getString(R.string.tab_favorites))
        );
    }

    private List<TabItem> createGuestTabs() {
        GamesFragment grid = new GamesFragment();
        grid.setTileEventListener(this);

        return Arrays.asList(
                new TabItem<>(grid, getString(R.string.tab_all_games))
        );
    }

    private void showFilterTooltip() {
        if (filterTooltipPending) {
            // Padding values come from integer resources and are applied the same on both sides of
            // each axis.
            int hPadding = getResources().getInteger(R.integer.filter_tooltip_horizontal_padding);
            int vPadding = getResources().getInteger(R.integer.filter_tooltip_vertical_padding);
            TooltipBuilder.forAnchorId(this, R.id.action_filter_menu_item)
                    .text(String.valueOf(TextFormatter.format(getString(R.string.filter_tooltip))))
                    .textColor(R.color.text_dark)
                    .typeface(Typeface.SANS_SERIF)
                    .backgroundColor(R.color.lobby_filter_tooltip)
                    .padding(hPadding, vPadding, hPadding, vPadding)
                    .onClickListener(null)
                    .show();
            // Because the flag is static, it stays false after activity recreation for as long as
            // the process lives.
            filterTooltipPending = false;
        }
    }

    private void updateFilterIcon(boolean enabled) {
        if (null != filterMenuItem) {
            // The 30a icon variant marks the filter as inactive.
            filterMenuItem.setIcon(enabled ? R.drawable.ic_filter_24dp : R.drawable.ic_filter_30a_24dp);
        }
    }

    private void showTooltip(String title, TooltipType type) {
        // Tooltips without a coupon code pass null, which only the PLAY branch would use.
        showTooltip(null, title, type);
    }

    private void showTooltip(String code, String title, TooltipType type) {
        // Every coupon tooltip is anchored to the coupon button.
        View anchor = findViewById(R.id.coupon_btn);
        View tooltipView = getLayoutInflater().inflate(R.layout.tooltip_action_view, null);
        // Registering a null listener still marks the container clickable, so taps on the tooltip
        // body are consumed there.
        tooltipView.findViewById(R.id.coupon_tooltip_container).setOnClickListener(null);
        ((TextView) tooltipView.findViewById(R.id.tooltip_message)).setText(TextFormatter.format(title));
        Button button = (Button) tooltipView.findViewById(R.id.tooltip_action);
        // The type sets the action button's label and visibility; NONE hides it, leaving only the
        // message.
        switch (type) {
            case CASHIER:
                button.setText(getString(R.string.action_deposit));
                button.setVisibility(View.VISIBLE);
                break;
            case PLAY:
                button.setText(getString(R.string.action_play));
                button.setVisibility(View.VISIBLE);
                break;
            case NONE:
                button.setText("");
                button.setVisibility(View.GONE);
                break;
        }
        tooltip = TooltipBuilder.forAnchor(this, anchor)
                .closePolicy(getResources().getInteger(R.integer.lobby_tooltip_close_policy))
                .backgroundColor(R.color.lobby_filter_tooltip)
                .position(TooltipPosition.TOP)
                .contentView(tooltipView)
                .listener(new TooltipListener() {
                    @Override
                    public void onShown(View view) {
                    }

                    @Override
                    public void onHidden(View view) {
                        // Clearing the field on any hide lets the next show*Tooltip call display a
                        // new tooltip.
                        tooltip = null;
                    }
                })
                .show();
        // The presenter is called before the tooltip closes; NONE needs no branch because its
        // button is hidden.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case CASHIER:
                        ((LobbyContract.Presenter) getPresenter()).onDepositClicked();
                        tooltip.close();
                        break;
                    case PLAY:
                        ((LobbyContract.Presenter) getPresenter()).onFreePlayClicked(code);
                        tooltip.close();
                        break;
                }
            }
        });
    }

    /**
     * Records which lobby layout is currently set; NOT_SET is used only before the first one is
     * built.
     */
    enum LobbyState {
        NOT_SET,
        GUEST,
        USER
    }

    /**
     * Selects the coupon tooltip's button label and what a click on it does.
     */
    enum TooltipType {
        CASHIER,
        PLAY,
        NONE
    }
}
