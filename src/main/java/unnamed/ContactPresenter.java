/*
 * Pushes the contact text to the view on attach and closes the view on home; it registers nothing,
 * so detach has nothing to undo.
 */
package unnamed;

import com.zaltanor.androidnative.R;

/**
 * Pushes the app's contact text to its screen on attach.
 */
public class ContactPresenter extends BootPresenter<ContactContract.View> implements ContactContract.Presenter {

    @Override
    protected void onAttach(ContactContract.View view) {
        view.showContactText(ServiceLocator.getStringProvider().getString(R.string.contact_us_text));
    }

    @Override
    protected void onDetach(ContactContract.View view) {
    }

    @Override
    public void onHomeClicked() {
        ContactContract.View view = getView();
        // Nothing happens when no view is attached.
        if (view != null) {
            view.finish();
        }
    }

    @Override
    protected String getScreenName() {
        return "CONTACT";
    }
}
