package unnamed;

/**
 * The the terms-and-conditions screen: it shows its text and leaves on home.
 */
public interface TermsContract {

    interface View extends BootView {

        void showTermsText(String text);

        void finish();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void onHomeClicked();
    }
}
