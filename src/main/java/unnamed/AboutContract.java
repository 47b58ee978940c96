package unnamed;

/**
 * The the about-us screen: it shows its text and leaves on home.
 */
public interface AboutContract {

    interface View extends BootView {

        void showAboutText(String text);

        void finish();
    }

    interface Presenter extends unnamed.Presenter<View> {

        void onHomeClicked();
    }
}
