/*
 * A TextView that registers itself as its own click listener. On each tap it sends a new
 * TileActionEvent to whichever TileEventListener was set.
 */
package com.zaltanor.androidnative.mvp.promotion.categoryheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.TileActionEvent;
import unnamed.TileEventListener;

/**
 * The title of the lobby's promotion row; a tap on it asks for the promotions screen.
 */
public class PromotionCategoryHeaderView extends TextView implements View.OnClickListener {
    private TileEventListener eventListener;

    public PromotionCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEventListener(TileEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before setEventListener, or after the listener is set to null, are
        // dropped.
        if (eventListener != null) {
            eventListener.onEvent(new TileActionEvent());
        }
    }
}
