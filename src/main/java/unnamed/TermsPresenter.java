/*
 * Shows the terms text from the string provider as soon as a view attaches, and finishes the view
 * when home is clicked. Detaching needs no cleanup.
 */
package unnamed;

import com.zaltanor.androidnative.R;

/**
 * Pushes the app's terms-and-conditions text to its screen on attach.
 */
public class TermsPresenter extends BootPresenter<TermsContract.View> implements TermsContract.Presenter {

    @Override
    protected void onAttach(TermsContract.View view) {
        view.showTermsText(ServiceLocator.getStringProvider().getString(R.string.terms_text));
    }

    @Override
    protected void onDetach(TermsContract.View view) {
    }

    @Override
    public void onHomeClicked() {
        TermsContract.View view = getView();
        // With no view attached, the home click does nothing.
        if (view != null) {
            view.finish();
        }
    }

    @Override
    protected String getScreenName() {
        return "TERMS";
    }
}
