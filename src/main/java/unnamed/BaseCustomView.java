/*
 * Makes its presenter during construction through init, attaches it when the view joins a window
 * and detaches it when the view leaves. Errors and lost connections go to the hosting Context,
 * which must implement ErrorView.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the app's compound views: its presenter drives it while it is attached to a window.
 */
public abstract class BaseCustomView extends FrameLayout implements ViewBase {
    private ViewPresenter presenter;

    public BaseCustomView(Context context) {
        super(context);
        init(context);
    }

    protected abstract ViewPresenter providePresenter();

    /**
     * Runs from the constructor, so providePresenter is called before the subclass's fields are
     * set; an override must call super, or the presenter stays null.
     */
    protected void init(Context context) {
        presenter = providePresenter();
    }

    protected ViewPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.detachView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        ErrorHandler.handleError((ErrorView) getContext(), errorInfo);
    }

    @Override
    public void showNoConnection() {
        ((ErrorView) getContext()).showNoConnection();
    }
}
