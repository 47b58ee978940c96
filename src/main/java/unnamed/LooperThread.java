/*
 * Wraps a HandlerThread. start launches the thread and binds a Handler to its looper, and that
 * Handler forwards each message to the subclass's handleMessage on the thread. start must run
 * before any obtain or send call, because the handler is null until then. quit stops the looper
 * and drops messages still queued.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A thread of its own that handles the messages sent to it one at a time, in order.
 */
public abstract class LooperThread {

    private final HandlerThread thread;
    /**
     * Set in start, only after the thread is running, because getLooper needs a started thread.
     */
    private Handler handler;

    public LooperThread(String name) {
        thread = new HandlerThread(name);
    }

    public void start() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                LooperThread.this.handleMessage(message);
            }
        };
    }

    public void quit() {
        thread.quit();
    }

    public Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public abstract void handleMessage(Message message);
}
