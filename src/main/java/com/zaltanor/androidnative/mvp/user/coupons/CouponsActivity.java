/*
 * Lists the player's coupons and lets the player open one, redeem or discard one, type a code to
 * redeem, or redeem a code passed in from a promotion. Taps on the buttons and on
 * CouponListAdapter rows go to a CouponListPresenter. The presenter replies through the
 * CouponListView methods, which fill the list, the empty label and the active-coupon line, or open
 * dialogs. Redeeming a row or a passed-in code is confirmed here first. Discarding is confirmed
 * only when the presenter calls showDiscardConfirmation. Edit mode lives only in this activity and
 * is mirrored into the adapter.
 */
package com.zaltanor.androidnative.mvp.user.coupons;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.enums.PromotionLocation;
import com.zaltanor.androidnative.enums.RedeemCouponLocation;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.CouponListAdapter;
import unnamed.CouponListContract.CouponListActions;
import unnamed.CouponListContract.CouponListItem;
import unnamed.CouponListContract.CouponListView;
import unnamed.CouponListContract.CouponRedeemInfo;
import unnamed.CouponListPresenter;
import unnamed.Presenter;

/**
 * The player's coupons: the active one, the list to redeem or remove, and redeeming by code.
 */
public class CouponsActivity extends BaseActivity implements CouponListView, CouponListAdapter.CouponClickListener {
    /**
     * Extra key for a code from a promotion, read once in onCreate and handed to the presenter as
     * the pending code.
     */
    private static final String EXTRA_CODE = "coupon_code";

    private CouponListAdapter adapter;
    private View loadingView;
    private TextView emptyView;
    private TextView activeView;
    private Button enterCodeButton;
    private Button editButton;
    /**
     * Starts false, so the list opens in normal mode. The edit button flips it, and it is copied
     * into the adapter on each flip.
     */
    private boolean editMode;

    /**
     * A code (from a promotion) is offered for redeeming once the player's coupons are loaded.
     */
    public static void startCouponsActivity(Activity activity, String code, PromotionLocation location) {
        activity.startActivity(new Intent(activity, CouponsActivity.class).putExtra(EXTRA_CODE, code));
    }

    @Override
    protected Presenter providePresenter() {
        return new CouponListPresenter();
    }

    private CouponListActions presenter() {
        return (CouponListActions) getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        loadingView = findViewById(R.id.coupons_loading);
        emptyView = (TextView) findViewById(R.id.coupons_empty);
        activeView = (TextView) findViewById(R.id.coupons_active);
        // The adapter gets this activity as its click listener, so row taps come back through
        // onCouponSelected, onCouponRedeem and onCouponRemove.
        adapter = new CouponListAdapter(this, 0);
        adapter.setClickListener(this);
        ((ListView) findViewById(R.id.coupons_list)).setAdapter(adapter);

        enterCodeButton = (Button) findViewById(R.id.coupons_enter_code);
        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onEnterCodeClicked();
            }
        });
        editButton = (Button) findViewById(R.id.coupons_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the button label and the adapter's mode change together so they stay
                // in step. For example, the first tap turns editMode from false to true and sets
                // the label to the done text.
                editMode = !editMode;
                editButton.setText(editMode ? R.string.coupons_done : R.string.coupons_edit);
                adapter.setEditMode(editMode);
            }
        });
        findViewById(R.id.coupons_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onInfoRequested();
            }
        });
        // Runs last, after every view field is assigned, because the presenter may reply through
        // methods such as showLoading that use those fields. getStringExtra gives null when no
        // code was passed.
        presenter().onPendingCodeChanged(getIntent().getStringExtra(EXTRA_CODE));
    }

    @Override
    public void onCouponSelected(CouponListItem item) {
        presenter().onCouponSelected(item);
    }

    @Override
    public void onCouponRedeem(final CouponListItem item) {
        // A redeem from a list row is confirmed here before the presenter sees it, and it is
        // tagged with COUPON_LIST as its location.
        confirm(getString(R.string.coupon_redeem_confirm, item.title), R.string.coupon_redeem, new Runnable() {
            @Override
            public void run() {
                presenter().redeemCoupon(RedeemCouponLocation.COUPON_LIST, item);
            }
        });
    }

    @Override
    public void onCouponRemove(CouponListItem item) {
        // Removal is not confirmed here. The presenter is asked first, and the confirmation dialog
        // appears only when it calls showDiscardConfirmation.
        presenter().confirmDiscard(item);
    }

    @Override
    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCoupons(List<CouponListItem> items) {
        // Hides the empty label before filling the list. showEmpty does the reverse, clearing the
        // adapter and then showing the label, so the two are never both in view.
        emptyView.setVisibility(View.GONE);
        adapter.replaceCoupons(items);
    }

    @Override
    public void showEmpty() {
        adapter.clear();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRedeemEnabled(boolean enabled) {
        // Only the enter-code button is enabled or disabled here. The redeem buttons on the rows
        // are left as they are.
        enterCodeButton.setEnabled(enabled);
    }

    @Override
    public void showActiveCoupon(CouponRedeemInfo activeCoupon) {
        // A null activeCoupon means there is no active coupon, so the line is hidden.
        if (activeCoupon == null) {
            activeView.setVisibility(View.GONE);
        } else {
            activeView.setVisibility(View.VISIBLE);
            // PENDING picks the pending wording and any other status picks the active wording.
            // Both include the coupon's code.
            activeView.setText(getString(activeCoupon.status == CouponStatus.PENDING
                    ? R.string.coupons_pending : R.string.coupons_active, activeCoupon.code));
        }
    }

    @Override
    public void showRedeemSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRedeemError(String code, String message) {
        // The error text names the code that failed along with the presenter's message.
        showMessage(getString(R.string.coupon_redeem_error, code, message));
    }

    @Override
    public void showDiscardConfirmation(final CouponListItem item) {
        confirm(getString(R.string.coupon_discard_confirm, item.title), R.string.coupon_remove, new Runnable() {
            @Override
            public void run() {
                presenter().discardCoupon(item);
            }
        });
    }

    @Override
    public void showDiscardError(String message) {
        showMessage(message);
    }

    @Override
    public void showCodeEntry() {
        // Declared final so the positive button's listener can read what was typed when the dialog
        // is confirmed.
        final EditText codeView = new EditText(this);
        codeView.setId(R.id.coupons_code);
        codeView.setHint(R.string.coupons_code_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.coupons_enter_code)
                .setView(codeView)
                .setPositiveButton(R.string.coupon_redeem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace is trimmed, so " ABC " is redeemed as "ABC". An empty field
                        // still reaches redeemCode as an empty string.
                        presenter().redeemCode(RedeemCouponLocation.COUPON_CODE, codeView.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.coupon_cancel, null)
                .show();
    }

    @Override
    public void showInfo() {
        showMessage(getString(R.string.coupons_info_text));
    }

    @Override
    public void showCouponDetails(int couponId) {
        // Details open in a separate CouponInfoActivity, which is given only the coupon id.
        CouponInfoActivity.start(this, couponId);
    }

    @Override
    public void showCouponAvailable(final String code) {
        // A promotion code is confirmed with the same dialog as a list row, but it is sent as a
        // code and tagged with PROMOTION_BANNER.
        confirm(getString(R.string.coupon_redeem_confirm, code), R.string.coupon_redeem, new Runnable() {
            @Override
            public void run() {
                presenter().redeemCode(RedeemCouponLocation.PROMOTION_BANNER, code);
            }
        });
    }

    @Override
    public void showCouponPending() {
        showMessage(getString(R.string.coupon_already_pending));
    }

    @Override
    public void showCouponActive() {
        showMessage(getString(R.string.coupon_already_active));
    }

    @Override
    public void dismiss() {
        finish();
    }

    /**
     * Dialog with a single OK button, used for errors, the info text and the already pending or
     * already active notices.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.action_ok, null).show();
    }

    /**
     * action is the string resource for the positive label. onConfirm runs only when that button
     * is pressed, and Cancel just closes the dialog.
     */
    private void confirm(String message, int action, final Runnable onConfirm) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(R.string.coupon_cancel, null)
                .show();
    }
}
