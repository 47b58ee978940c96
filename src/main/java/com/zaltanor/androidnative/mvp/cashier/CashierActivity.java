/*
 * Web page screen for the cashier, opened through start with a CashierType. That type picks the
 * screen title and is handed to the presenter in onCreate. The presenter is built in
 * createPresenter, and the toolbar shows the cashier tab.
 */
package com.zaltanor.androidnative.mvp.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.mvp.webpage.WebPageActivity;

import unnamed.CashierContract;
import unnamed.CashierPresenter;
import unnamed.MenuRouter;

/**
 * The cashier, for a deposit or a withdrawal: the web page that its presenter posts the player's
 * cashier data to.
 */
public class CashierActivity extends WebPageActivity
        implements CashierContract.CashierView {

    private static final String EXTRA_CASHIER_TYPE = "EXTRA_CASHIER_TYPE";

    public static void start(Activity activity, CashierType type) {
        // DEPOSIT gives the deposit title; every other type gives the withdraw title.
        activity.startActivity(new Intent(activity, CashierActivity.class)
                .putExtra(EXTRA_TITLE, activity.getString(type == CashierType.DEPOSIT ? R.string.cashier_deposit : R.string.cashier_withdraw))
                .putExtra(EXTRA_CASHIER_TYPE, type));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is read only after super.onCreate runs, and the cast to CashierListener
        // throws ClassCastException if the presenter does not implement that interface.
        super.onCreate(savedInstanceState);
        ((CashierContract.CashierListener) getPresenter()).setCashierType((CashierType) getIntent().getSerializableExtra(EXTRA_CASHIER_TYPE));
    }

    @Override
    protected CashierPresenter createPresenter() {
        return new CashierPresenter();
    }

    @Override
    protected MenuRouter.MenuTab createToolbarConfig() {
        return MenuRouter.MenuTab.CASHIER;
    }
}
