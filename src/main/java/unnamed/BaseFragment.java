/*
 * Ties the fragment's presenter to its started span: made on first use, attached in onStart and
 * detached in onStop. The view comes from the subclass's createView, and errors and lost
 * connections go to the hosting activity, which must implement ErrorView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: its presenter drives it from onStart to onStop.
 */
public abstract class BaseFragment extends Fragment implements ViewBase {
    private ViewPresenter presenter;

    protected abstract ViewPresenter providePresenter();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Made on first use, so a presenter exists even when this is called before onStart.
     */
    protected ViewPresenter getPresenter() {
        if (presenter == null) {
            presenter = providePresenter();
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().attachView(this);
    }

    @Override
    public void onStop() {
        getPresenter().detachView(this);
        super.onStop();
    }

    /**
     * The fragment's content stays hidden while it loads.
     */
    @Override
    public void setLoading(boolean loading) {
        // Before onCreateView or after the view is destroyed there is no view, so the call does
        // nothing; INVISIBLE keeps the layout space, unlike GONE.
        if (getView() != null) {
            getView().setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        ErrorHandler.handleError((ErrorView) getActivity(), errorInfo);
    }

    @Override
    public void showNoConnection() {
        ((ErrorView) getActivity()).showNoConnection();
    }
}
