/*
 * Ties each screen's presenter to its visibility: the presenter is made on first use, attached in
 * onStart and detached in onStop, and the bottom menu bar is started and stopped inside that span
 * when the screen has one. It also implements the BootView callbacks that all screens share:
 * restarting at the launcher, opening language selection, and blocking dialogs whose buttons retry
 * or exit through the presenter.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.language.LanguageActivity;

/**
 * Base of the app's screens: its presenter drives it from onStart to onStop, and it shows the
 * boot's states and errors the same way everywhere.
 */
public abstract class BaseActivity extends AppCompatActivity implements BootView {

    /**
     * getClass() is read for each instance, so the logger carries the runtime subclass, not
     * BaseActivity.
     */
    protected final LogcatLogger logger = AppLogger.getLogger(getClass());
    private Presenter presenter;
    /**
     * Built with the activity at construction, before onCreate; it gets onContentChanged after
     * each content change.
     */
    private final MenuBar menuBar = new MenuBar(this);

    protected abstract Presenter providePresenter();

    /**
     * Made on first use, so providePresenter runs once, whenever the presenter is first asked for.
     */
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = providePresenter();
        }
        return presenter;
    }

    /**
     * Screens with the bottom tab bar say so here.
     */
    protected boolean hasBottomNavigation() {
        return false;
    }

    /**
     * Marks the screen's tab on its bottom bar; null marks none.
     */
    protected void selectMenuTab(MenuRouter.MenuTab tab) {
        menuBar.setTab(tab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenter().attachView(this);
        if (hasBottomNavigation()) {
            menuBar.start();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        menuBar.onContentChanged();
    }

    /**
     * Teardown undoes onStart in reverse order: the menu bar stops, the presenter detaches, then
     * the framework's onStop runs.
     */
    @Override
    protected void onStop() {
        if (hasBottomNavigation()) {
            menuBar.stop();
        }
        getPresenter().detachView(this);
        super.onStop();
    }

    /**
     * Relaunches the app's launcher activity as a fresh task, clearing every activity in the
     * current one, then finishes this one.
     */
    @Override
    public void showBootScreen() {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void setBootComplete(boolean connected) {
    }

    @Override
    public void showSkinSelection() {
        LanguageActivity.startLanguageActivity(this);
    }

    /**
     * The dialog cannot be cancelled, so OK, which exits through the presenter, is its only way
     * out.
     */
    @Override
    public void showRestartRequired() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_restart_required)
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().exitApp();
                    }
                })
                .show();
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        showRetryDialog(ResponseMessages.getResponseMessage(errorInfo));
    }

    @Override
    public void showNoConnection() {
        showRetryDialog(getString(R.string.error_no_connection));
    }

    /**
     * Shared by errors and lost connections; it cannot be cancelled, so the player must pick
     * Retry, which asks the presenter to retry, or Exit.
     */
    private void showRetryDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.action_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().retry();
                    }
                })
                .setNegativeButton(R.string.action_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().exitApp();
                    }
                })
                .show();
    }
}
