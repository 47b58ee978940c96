package unnamed;

/**
 * A screen that follows the app's boot.
 */
public interface BootView extends BaseView {

    void showBootScreen();

    void setBootComplete(boolean connected);

    void showSkinSelection();

    void showRestartRequired();

    void showContent();
}
