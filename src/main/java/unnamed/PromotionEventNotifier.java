package unnamed;

import com.zaltanor.androidnative.enums.PromotionEventScreen;

/**
 * Tells listeners when a screen that a promotion action opened is closed.
 */
public interface PromotionEventNotifier {

    void addListener(PromotionEventListener listener);

    void removeListener(PromotionEventListener listener);

    void dispatchScreen(PromotionEventScreen screen);

    interface PromotionEventListener {

        void onScreenEvent(PromotionEventScreen screen);
    }
}
