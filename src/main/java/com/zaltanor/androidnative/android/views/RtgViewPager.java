/*
 * A ViewPager with no behaviour of its own, built from XML through its attribute-set constructor.
 */
package com.zaltanor.androidnative.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The lobby's tab pager.
 */
public class RtgViewPager extends ViewPager {

    public RtgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
