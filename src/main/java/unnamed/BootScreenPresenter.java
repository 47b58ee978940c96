package unnamed;

/**
 * The boot screen's presenter: the screen follows the boot, and a retry loads again.
 */
public class BootScreenPresenter extends BootPresenter<BootView> {

    @Override
    protected String getScreenName() {
        return "Boot";
    }

    @Override
    protected void onAttach(BootView view) {
    }

    @Override
    protected void onDetach(BootView view) {
    }

    @Override
    public void retry() {
        super.retry();
        ServiceLocator.getBootManager().load();
    }
}
