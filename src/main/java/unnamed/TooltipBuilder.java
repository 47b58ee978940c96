/*
 * Collects a tooltip's settings through chained setters, then show builds a PopupWindow beside an
 * anchor. The anchor is either a given view or one looked up by id in the activity. The content is
 * the given content view, or else a TextView made from the text, color and typeface, and padding,
 * background and click handling apply to either. Once shown, the popup closes on a tap unless a
 * click listener replaces that, when its anchor leaves the window, after closePolicy milliseconds,
 * or through Tooltip.close. Each show builds a new window, so one builder can show several
 * tooltips.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a tooltip: a popup beside an anchor view, with a text or a content view of its own.
 * The close policy is a duration in milliseconds after which it closes itself (0: never).
 */
public class TooltipBuilder {

    private final Activity activity;
    private final View anchor;
    /**
     * anchorId is read only when anchor is null, and forAnchor leaves it 0.
     */
    private final int anchorId;
    private CharSequence text;
    /**
     * The color fields hold resolved color ints, not resource ids, because the setters resolve the
     * ids against the activity right away. An unset color stays 0, which is fully transparent.
     */
    private int textColor;
    private Typeface typeface;
    private int backgroundColor;
    /**
     * Starts as four zeros, in left, top, right, bottom order, matching the padding setter.
     */
    private int[] padding = new int[4];
    private View.OnClickListener clickListener;
    private long closePolicy;
    /**
     * Placed below the anchor unless TOP is chosen.
     */
    private TooltipPosition position = TooltipPosition.BOTTOM;
    private View contentView;
    private TooltipListener listener;

    private TooltipBuilder(Activity activity, View anchor, int anchorId) {
        this.activity = activity;
        this.anchor = anchor;
        this.anchorId = anchorId;
    }

    public static TooltipBuilder forAnchorId(Activity activity, int anchorId) {
        return new TooltipBuilder(activity, null, anchorId);
    }

    public static TooltipBuilder forAnchor(Activity activity, View anchor) {
        return new TooltipBuilder(activity, anchor, 0);
    }

    public TooltipBuilder text(CharSequence text) {
        this.text = text;
        return this;
    }

    public TooltipBuilder textColor(int colorId) {
        this.textColor = ContextCompat.getColor(activity, colorId);
        return this;
    }

    public TooltipBuilder typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TooltipBuilder backgroundColor(int colorId) {
        this.backgroundColor = ContextCompat.getColor(activity, colorId);
        return this;
    }

    public TooltipBuilder padding(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
        return this;
    }

    public TooltipBuilder onClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public TooltipBuilder closePolicy(long closePolicy) {
        this.closePolicy = closePolicy;
        return this;
    }

    public TooltipBuilder position(TooltipPosition position) {
        this.position = position;
        return this;
    }

    public TooltipBuilder contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public TooltipBuilder listener(TooltipListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the tooltip; with no anchor on screen it is not shown, and null is returned.
     */
    public Tooltip show() {
        // A given anchor view always wins over anchorId. With neither found, nothing is built, no
        // listener is called, and null is returned.
        View anchorView = anchor != null ? anchor : activity.findViewById(anchorId);
        if (anchorView == null) {
            return null;
        }
        View content = contentView;
        if (content == null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setTypeface(typeface);
            content = textView;
        }
        // Padding is set on the content itself, so a supplied content view has its own padding
        // overwritten, with zeros if padding was never called.
        content.setPadding(padding[0], padding[1], padding[2], padding[3]);
        final View shown = content;
        // The last argument makes the window not focusable, so the screen beneath keeps focus and
        // key input.
        final PopupWindow window = new PopupWindow(shown, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        window.setOutsideTouchable(true);
        // A given click listener replaces the tap that dismisses the popup, so that tooltip then
        // closes only by another path.
        shown.setOnClickListener(clickListener != null ? clickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Every dismiss path runs this: tap, anchor detach, timeout and Tooltip.close. The
        // listener field is read when the dismiss happens, not when show ran.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onHidden(shown);
                }
            }
        });
        // A tooltip goes with its anchor, so a closed screen leaves no window behind.
        anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.dismiss();
            }
        });
        // Measuring with 0, 0 (UNSPECIFIED) gives the content's natural height before the popup
        // lays it out, and the TOP offset below needs that height.
        shown.measure(0, 0);
        // showAsDropDown places the popup's top at the anchor's bottom. For TOP, an anchor 40 px
        // tall and content 30 px tall give -70, so the popup's bottom meets the anchor's top. The
        // anchor must already be laid out, or its height counts as 0.
        int yOffset = position == TooltipPosition.TOP ? -(anchorView.getHeight() + shown.getMeasuredHeight()) : 0;
        window.showAsDropDown(anchorView, 0, yOffset);
        // onShown fires only after showAsDropDown, so a failure to show skips it.
        if (listener != null) {
            listener.onShown(shown);
        }
        // A zero or negative closePolicy schedules nothing, and the delayed close is posted on the
        // content view.
        if (closePolicy > 0) {
            shown.postDelayed(new Runnable() {
                @Override
                public void run() {
                    window.dismiss();
                }
            }, closePolicy);
        }
        // The Tooltip wraps this same window, so its close also reaches the onDismiss listener
        // above.
        return new Tooltip(window);
    }
}
