package unnamed;

/**
 * A screen that makes its presenter in createPresenter and says whether it has the menu bar.
 */
public abstract class BaseLobbyActivity extends BaseActivity {

    protected abstract Presenter createPresenter();

    protected abstract boolean isDrawerEnabled();

    @Override
    protected Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected boolean hasBottomNavigation() {
        return isDrawerEnabled();
    }
}
