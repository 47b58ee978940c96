/*
 * Shows one coupon and sends its Terms and Redeem taps to a CouponInfoPresenter, which updates the
 * screen through the CouponInfoView methods below. The coupon id comes in an intent extra that
 * start sets, and onCreate hands it to the presenter before it looks up any view. Loading,
 * enabling Redeem, filling in the details, opening the terms link, reporting results and closing
 * are all driven by the presenter. The activity keeps only view references and no coupon data.
 */
package com.zaltanor.androidnative.mvp.user.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanor.androidnative.R;

import unnamed.BaseActivity;
import unnamed.CouponInfoContract.CouponInfoActions;
import unnamed.CouponInfoContract.CouponInfoView;
import unnamed.CouponInfoPresenter;
import unnamed.ExternalLinks;
import unnamed.Presenter;

/**
 * One coupon's details: title, code when published, description, terms link, and Redeem.
 */
public class CouponInfoActivity extends BaseActivity implements CouponInfoView {
    /**
     * Extra key that both start and onCreate use, so the id written by one is the id read by the
     * other.
     */
    private static final String EXTRA_COUPON_ID = "coupon_id";

    private View loadingView;
    private TextView titleView;
    private TextView codeView;
    private TextView descriptionView;
    private TextView termsView;
    private Button redeemButton;

    public static void start(Activity activity, int couponId) {
        activity.startActivity(new Intent(activity, CouponInfoActivity.class).putExtra(EXTRA_COUPON_ID, couponId));
    }

    @Override
    protected Presenter providePresenter() {
        return new CouponInfoPresenter();
    }

    /**
     * The cast holds only while providePresenter returns an object that implements
     * CouponInfoActions.
     */
    private CouponInfoActions presenter() {
        return (CouponInfoActions) getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_info);
        // If the extra is missing, getIntExtra returns 0, so the presenter is given coupon id 0
        // and nothing fails here.
        presenter().setCouponId(getIntent().getIntExtra(EXTRA_COUPON_ID, 0));
        loadingView = findViewById(R.id.coupon_info_loading);
        titleView = (TextView) findViewById(R.id.coupon_info_title);
        codeView = (TextView) findViewById(R.id.coupon_info_code);
        descriptionView = (TextView) findViewById(R.id.coupon_info_description);
        termsView = (TextView) findViewById(R.id.coupon_info_terms);
        redeemButton = (Button) findViewById(R.id.coupon_info_redeem);
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onTermsClicked();
            }
        });
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onRedeemClicked();
            }
        });
    }

    @Override
    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRedeemEnabled(boolean enabled) {
        redeemButton.setEnabled(enabled);
    }

    @Override
    public void showCouponDetails(String title, boolean codePublished, String code, String description, String termsUrl) {
        titleView.setText(title);
        // The code line is hidden unless codePublished is true, but its text is still set from
        // code below, so the view holds the formatted text either way.
        codeView.setVisibility(codePublished ? View.VISIBLE : View.GONE);
        codeView.setText(getString(R.string.coupon_code, code));
        descriptionView.setText(description);
        // A null or empty termsUrl hides the terms link, so the link can only be tapped when there
        // is a URL to open.
        termsView.setVisibility(termsUrl == null || termsUrl.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openTerms(String url) {
        ExternalLinks.openUrl(this, url, false, getString(R.string.coupon_terms));
    }

    @Override
    public void showRedeemSuccess(String message) {
        // Success shows as a long toast, while errors open a dialog that the player must dismiss.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRedeemError(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.action_ok, null).show();
    }

    @Override
    public void dismiss() {
        finish();
    }
}
