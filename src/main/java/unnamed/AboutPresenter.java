/*
 * Sends the about-us text from the string provider to the view as soon as one attaches, and
 * finishes the view when home is pressed.
 */
package unnamed;

import com.zaltanor.androidnative.R;

/**
 * Pushes the app's about-us text to its screen on attach.
 */
public class AboutPresenter extends BootPresenter<AboutContract.View> implements AboutContract.Presenter {

    @Override
    protected void onAttach(AboutContract.View view) {
        view.showAboutText(ServiceLocator.getStringProvider().getString(R.string.about_us_text));
    }

    @Override
    protected void onDetach(AboutContract.View view) {
    }

    @Override
    public void onHomeClicked() {
        AboutContract.View view = getView();
        // The view can be null when none is attached, and then the tap is ignored.
        if (view != null) {
            view.finish();
        }
    }

    @Override
    protected String getScreenName() {
        return "ABOUT";
    }
}
