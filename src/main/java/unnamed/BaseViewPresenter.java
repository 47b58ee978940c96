/*
 * Links a presenter to one view at a time, holding the view only through a weak reference.
 * attachView and detachView must alternate, each calling its subclass hook, and subclasses reach
 * the view through getView.
 */
package unnamed;

import java.lang.ref.WeakReference;

/*
Base presenter that holds a weak reference to its attached view
 */
public abstract class BaseViewPresenter<V extends BaseView> implements Presenter<V> {
    /**
     * Non-null exactly while a view is attached; detachView resets it to null, which is what lets
     * attachView succeed again.
     */
    private WeakReference<V> viewRef;
    protected final LogcatLogger logger = AppLogger.getLogger(this.getClass());

    protected abstract void onAttach(V view);

    protected abstract void onDetach(V view);

    public void attachView(V view) {
        if(this.viewRef != null) {
            throw new IllegalStateException("View is already attached");
        } else {
            // Stored before onAttach runs, so getView already returns the view inside the hook.
            this.viewRef = new WeakReference(view);
            this.onAttach(view);
        }
    }

    public void detachView(V view) {
        if(this.viewRef == null) {
            throw new IllegalStateException("View is not attached");
        } else if(view != this.viewRef.get()) {
            // The check is by identity: detaching any instance other than the attached one throws,
            // even one that is equal to it.
            throw new IllegalStateException("Detaching illegal view");
        } else {
            // Cleared before onDetach runs, so getView returns null inside the hook.
            this.viewRef = null;
            this.onDetach(view);
        }
    }

    public void onPromotion(PromotionArgs args) {
    }

    protected final V getView() {
        // Can return null while still attached once the view has been garbage collected, so
        // callers must check.
        return this.viewRef == null?null:this.viewRef.get();
    }
}
