package unnamed;

/**
 * The the contact screen: it shows its text and leaves on home.
 */
public interface ContactContract {

    interface View extends BootView {

        void showContactText(String text);

        void finish();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void onHomeClicked();
    }
}
