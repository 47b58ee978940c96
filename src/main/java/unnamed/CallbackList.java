package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A thread-safe set of listeners that may be changed while it is walked.
 */
public class CallbackList<T> extends CopyOnWriteArraySet<T> {
}
