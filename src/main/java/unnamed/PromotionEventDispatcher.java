/*
 * Passes each screen event given to dispatchScreen, synchronously and on the calling thread, to
 * every registered listener.
 */
package unnamed;

import com.zaltanor.androidnative.enums.PromotionEventScreen;

public class PromotionEventDispatcher implements PromotionEventNotifier {
    private final CallbackList<PromotionEventListener> listeners = new CallbackList<>();

    @Override
    public void addListener(PromotionEventListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PromotionEventListener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void dispatchScreen(PromotionEventScreen screen) {
        this.notifyListeners(screen);
    }

    private void notifyListeners(PromotionEventScreen screen) {
        synchronized(this.listeners) {
            // Callbacks run on a snapshot while the lock is held, so concurrent add and remove
            // calls wait until all listeners have been called.
            PromotionEventListener[] listeners = this.listeners.toArray(new PromotionEventListener[0]);
            for (PromotionEventListener listener : listeners) {
                listener.onScreenEvent(screen);
            }

        }
    }
}
