/*
 * Draws one equal-width bar per page and colours every bar up to and including the current page as
 * done. setPageCount rebuilds the bars and then reapplies the stored current page, so the two
 * setters may be called in either order.
 */
package com.zaltanor.androidnative.android.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltanor.androidnative.R;

/**
 * A row of one bar per form page; the pages up to the current one are coloured.
 */
public class StepIndicatorView extends LinearLayout {

    private int pageCount;
    private int currentPage;

    public StepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        removeAllViews();
        // Bars are 4 dp tall with 2 dp side margins, converted to pixels by screen density; at
        // density 2.0 that is 8 px and 4 px.
        int height = Math.round(4 * getResources().getDisplayMetrics().density);
        int margin = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            LayoutParams params = new LayoutParams(0, height, 1);
            params.setMargins(margin, 0, margin, 0);
            addView(new View(getContext()), params);
        }
        setCurrentPage(currentPage);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(ContextCompat.getColor(getContext(),
                    i <= page ? R.color.step_done : R.color.step_todo));
        }
    }
}
