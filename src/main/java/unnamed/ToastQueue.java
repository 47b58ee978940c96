/*
 * Lets only one Display show at a time, with at most one more waiting, and times each one out on
 * the main looper. All state changes happen under lock. Each timeout message carries its Entry as
 * the token, so removeCallbacksAndMessages(entry) cancels just that entry's timer. showNext only
 * calls onShow: the timeout starts from enqueue on the current entry, from reschedule, or from
 * resume. dismissEntry only notifies the display, and the current slot is freed by cancel, which
 * promotes the pending entry. Displays are held weakly, and one that has been collected is
 * skipped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class ToastQueue {
    private static ToastQueue instance;
    private final Object lock = new Object();
    /**
     * Message code 0 is the timeout sent by scheduleDismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch(msg.what) {
                case 0:
                    ToastQueue.this.onTimeout((ToastQueue.Entry)msg.obj);
                    result = true;
            }

            return result;
        }
    });
    private ToastQueue.Entry current;
    private ToastQueue.Entry pending;

    static ToastQueue getInstance() {
        if (instance == null) {
            instance = new ToastQueue();
        }

        return instance;
    }

    private ToastQueue() {
    }

    public void enqueue(int duration, Display display) {
        synchronized(this.lock) {
            if (this.isCurrent(display)) {
                // Enqueuing the display already showing updates its duration and restarts its
                // timer from zero.
                this.current.durationMs = duration;
                this.handler.removeCallbacksAndMessages(this.current);
                this.scheduleDismiss(this.current);
            } else {
                if (this.isPending(display)) {
                    // A different display replaces the pending entry without its onDismiss being
                    // called.
                    this.pending.durationMs = duration;
                } else {
                    this.pending = new ToastQueue.Entry(duration, display);
                }

                // If a live display is showing, it is asked to dismiss with reason 4 and the new
                // entry waits for cancel; otherwise the new entry is shown at once.
                if (this.current == null || !this.dismissEntry(this.current, 4)) {
                    this.current = null;
                    this.showNext();
                }
            }

        }
    }

    public void dismiss(Display display, int reason) {
        synchronized(this.lock) {
            if (this.isCurrent(display)) {
                this.dismissEntry(this.current, reason);
            } else if (this.isPending(display)) {
                this.dismissEntry(this.pending, reason);
            }

        }
    }

    public void cancel(Display display) {
        synchronized(this.lock) {
            if (this.isCurrent(display)) {
                // Frees the slot; the pending entry, if any, is shown next.
                this.current = null;
                if (this.pending != null) {
                    this.showNext();
                }
            }

        }
    }

    public void reschedule(Display display) {
        synchronized(this.lock) {
            if (this.isCurrent(display)) {
                this.scheduleDismiss(this.current);
            }

        }
    }

    public void pause(Display display) {
        synchronized(this.lock) {
            if (this.isCurrent(display) && !this.current.paused) {
                this.current.paused = true;
                // Removing the entry's messages stops the timeout while paused.
                this.handler.removeCallbacksAndMessages(this.current);
            }

        }
    }

    public void resume(Display display) {
        synchronized(this.lock) {
            if (this.isCurrent(display) && this.current.paused) {
                this.current.paused = false;
                // Starts the full duration again, not the time that was left.
                this.scheduleDismiss(this.current);
            }

        }
    }

    public boolean isShowing(Display display) {
        synchronized(this.lock) {
            return this.isCurrent(display) || this.isPending(display);
        }
    }

    private void showNext() {
        if (this.pending != null) {
            this.current = this.pending;
            this.pending = null;
            // If the display has been collected, nothing is shown, and the slot stays empty
            // because pending was already cleared.
            Display target = this.current.target.get();
            if (target != null) {
                target.onShow();
            } else {
                this.current = null;
            }
        }

    }

    private boolean dismissEntry(ToastQueue.Entry entry, int reason) {
        Display target = entry.target.get();
        if (target != null) {
            // Also cancels any timeout still queued for this entry.
            this.handler.removeCallbacksAndMessages(entry);
            target.onDismiss(reason);
            return true;
        } else {
            return false;
        }
    }

    private boolean isCurrent(Display display) {
        return this.current != null && this.current.matches(display);
    }

    private boolean isPending(Display display) {
        return this.pending != null && this.pending.matches(display);
    }

    // -2 stays until dismissed, -1 is the short duration, other non-positive values the long one
    private void scheduleDismiss(ToastQueue.Entry entry) {
        if (entry.durationMs != -2) {
            // The long duration, used for 0 and for negative values other than -1 and -2.
            int duration = 2750;
            if (entry.durationMs > 0) {
                duration = entry.durationMs;
            } else if (entry.durationMs == -1) {
                duration = 1500;
            }

            this.handler.removeCallbacksAndMessages(entry);
            this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, entry), duration);
        }

    }

    void onTimeout(ToastQueue.Entry entry) {
        synchronized(this.lock) {
            // A timeout for an entry no longer current or pending is ignored.
            if (this.current == entry || this.pending == entry) {
                // Reason 2 marks a dismissal by timeout.
                this.dismissEntry(entry, 2);
            }

        }
    }

    static class Entry {
        /**
         * Weak, so a queued entry does not keep its display reachable.
         */
        final WeakReference<ToastQueue.Display> target;
        int durationMs;
        boolean paused;

        Entry(int duration, ToastQueue.Display display) {
            this.target = new WeakReference<>(display);
            this.durationMs = duration;
        }

        boolean matches(ToastQueue.Display display) {
            // A null display never matches, even after the reference has been cleared.
            return display != null && this.target.get() == display;
        }
    }

    interface Display {
        void onShow();

        void onDismiss(int reason);
    }
}
