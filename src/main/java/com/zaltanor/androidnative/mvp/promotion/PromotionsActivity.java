/*
 * Shows promotion cards in a ViewPager and keeps the pager in step with PromotionsListPresenter.
 * In onCreate the start extras give the presenter a starting banner id and a
 * PromotionBannerLocation. The presenter then pushes loading, empty, list, selection, page and
 * scroll state through the ListView methods. The items list is shared with PromotionPagerAdapter,
 * and the selecting flag lets the page listener tell user swipes from presenter-driven changes, so
 * only swipes go back through selectPromotion. Card actions arrive through onEvent and go to the
 * presenter, and the open methods navigate to the cashier, coupons, external pages and URLs.
 */
package com.zaltanor.androidnative.mvp.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.AuthScreenReferrer;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.enums.PromotionBannerLocation;
import com.zaltanor.androidnative.enums.PromotionLocation;
import com.zaltanor.androidnative.enums.TogglePosition;
import com.zaltanor.androidnative.mvp.cashier.CashierActivity;
import com.zaltanor.androidnative.mvp.user.coupons.CouponsActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ExternalLinks;
import unnamed.ExternalPagesManager;
import unnamed.GameLaunchView;
import unnamed.LoginForm;
import unnamed.Presenter;
import unnamed.PromotionArgs;
import unnamed.PromotionInfoFragment;
import unnamed.PromotionsListContract;
import unnamed.PromotionsListContract.PromotionItem;
import unnamed.PromotionsListPresenter;
import unnamed.SignUpForm;
import unnamed.TileEventListener;

/**
 * The promotions screen: one card per promotion in a pager, the LEFT (all) and RIGHT (unread)
 * sides behind a toggle, opened on a given banner.
 */
public class PromotionsActivity extends BaseActivity implements PromotionsListContract.ListView, TileEventListener,
        GameLaunchView {
    private static final String EXTRA_BANNER_ID = "banner_id";
    private static final String EXTRA_LOCATION = "banner_location";

    private final List<PromotionItem> items = new ArrayList<>();
    private ViewPager pager;
    private PromotionPagerAdapter adapter;
    private View loadingView;
    private View emptyView;
    private TextView pageView;
    private boolean scrollable = true;
    private boolean selecting;

    public static void start(Activity activity, int bannerId, PromotionBannerLocation location) {
        activity.startActivity(new Intent(activity, PromotionsActivity.class)
                .putExtra(EXTRA_BANNER_ID, bannerId)
                .putExtra(EXTRA_LOCATION, location.name()));
    }

    /**
     * Same as start, under a second name.
     */
    public static void startPromotionsActivity(Activity activity, int bannerId, PromotionBannerLocation location) {
        start(activity, bannerId, location);
    }

    @Override
    protected Presenter providePresenter() {
        return new PromotionsListPresenter();
    }

    private PromotionsListPresenter presenter() {
        return (PromotionsListPresenter) getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        // The presenter is configured before any view exists. A missing banner id becomes 0, and a
        // missing location makes valueOf throw.
        presenter().setIndex(getIntent().getIntExtra(EXTRA_BANNER_ID, 0));
        presenter().setBannerLocation(PromotionBannerLocation.valueOf(getIntent().getStringExtra(EXTRA_LOCATION)));

        loadingView = findViewById(R.id.promotions_loading);
        emptyView = findViewById(R.id.promotions_empty);
        pageView = (TextView) findViewById(R.id.promotions_page);
        pager = (ViewPager) findViewById(R.id.promotions_pager);
        adapter = new PromotionPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page counter updates on every page change, whoever caused it.
                setCurrentPage(position);
                if (!selecting) {
                    // items.get(position) stays in range because the adapter counts pages from
                    // this same list.
                    presenter().selectPromotion(items.get(position).bannerId);
                }
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the pager's own touch handling, and with
                // it swiping, is skipped while scrolling is off.
                return !scrollable;
            }
        });
        findViewById(R.id.promotions_toggle_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().setTogglePosition(TogglePosition.LEFT);
            }
        });
        findViewById(R.id.promotions_toggle_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().setTogglePosition(TogglePosition.RIGHT);
            }
        });
    }

    @Override
    public void onEvent(PromotionArgs args) {
        presenter().onEvent(args);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPromotions(List<PromotionItem> promotionItems) {
        // The list is refilled in place rather than replaced, because the adapter reads this same
        // object.
        items.clear();
        items.addAll(promotionItems);
        // A page that moves with the new items is not the user's pick.
        selecting = true;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every card from the new
        // items.
        adapter.notifyDataSetChanged();
        selecting = false;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        // The presenter's own selection; it opens that promotion itself.
        selecting = true;
        // The jump is immediate, with no smooth scroll. Because selecting is true, the resulting
        // onPageSelected updates the counter but is not sent back to the presenter.
        pager.setCurrentItem(selectedIndex, false);
        selecting = false;
    }

    @Override
    public void setScrollable(boolean canScroll) {
        scrollable = canScroll;
    }

    @Override
    public void setEmptyState(boolean emptyState) {
        emptyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        pager.setVisibility(emptyState ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setCurrentPage(int page) {
        // A negative page hides the counter. Otherwise the counter is 1-based: page 0 with 5 items
        // is formatted as 1 and 5.
        if (page < 0) {
            pageView.setVisibility(View.GONE);
        } else {
            pageView.setVisibility(View.VISIBLE);
            pageView.setText(getString(R.string.promotions_page, page + 1, items.size()));
        }
    }

    @Override
    public void openUrl(String url, boolean external, String title) {
        ExternalLinks.openUrl(this, url, external, title);
    }

    @Override
    public void openDeposit() {
        CashierActivity.start(this, CashierType.DEPOSIT);
    }

    @Override
    public void openCoupon(String code) {
        CouponsActivity.startCouponsActivity(this, code, PromotionLocation.PROMOTION_BANNER);
    }

    /**
     * The cards' actions come with OVERLAY_PROMOTION, the promotion method of login and sign-up.
     */
    @Override
    public void openLogin(AuthScreenReferrer referrer) {
        // The referrer is not passed on.
        ExternalPagesManager.getInstance().openLogin(this, LoginForm.LoginMethod.PROMOTION);
    }

    @Override
    public void openSignUp(AuthScreenReferrer referrer) {
        ExternalPagesManager.getInstance().openSignUp(this, SignUpForm.SignUpMethod.PROMOTION);
    }

    /**
     * One card fragment per item, showing the item's banner and sending its action here.
     */
    private class PromotionPagerAdapter extends FragmentStatePagerAdapter {

        PromotionPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment bound to the item's banner id, and the activity
            // receives that card's actions.
            PromotionInfoFragment fragment = new PromotionInfoFragment();
            fragment.selectPromotion(items.get(position).bannerId);
            fragment.setActionListener(PromotionsActivity.this);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone makes the pager recreate all pages on
            // notifyDataSetChanged, so no card keeps showing a replaced item.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
