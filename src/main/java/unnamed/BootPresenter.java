/*
 * Ties a screen's lifetime to the app's boot process and to screen-time reporting. attachView
 * records the start time, shows the boot screen when the app state asks for it, and then either
 * subscribes the shared listener to the boot manager or marks boot complete at once when
 * shouldBoot returns false. The listener passes boot results to the view and to the
 * onBootCompleted hook, and routes boot errors by their code. detachView unsubscribes and sends
 * the elapsed whole seconds for the screen.
 */
package unnamed;

import android.os.SystemClock;

public abstract class BootPresenter<V extends BootView> extends BaseViewPresenter<V> implements Presenter<V> {
    private final BootManager bootManager = ServiceLocator.getBootManager();
    private final AppState appState = ServiceLocator.getAppState();

    /**
     * shouldBoot runs during field initialization, before any subclass constructor body, so an
     * override must not read subclass fields set in that constructor.
     */
    private final boolean bootEnabled = shouldBoot();
    private long startTimeMillis = 0;

    protected ScreenReporter reporter = new ScreenReporter();

    @Override
    public final void attachView(V view) {
        // Taken before super.attachView so the time sent by detachView covers the whole attached
        // period.
        startTimeMillis = SystemClock.uptimeMillis();
        super.attachView(view);
        if (appState.isBootRequired()) {
            view.showBootScreen();
        }
        if (bootEnabled) {
            bootManager.addListener(listener);
        } else {
            // Without a boot the view gets true, the value the listener passes when connected.
            view.setBootComplete(true);
        }
    }

    @Override
    public final void detachView(V view) {
        if (bootEnabled) {
            bootManager.removeListener(listener);
        }
        super.detachView(view);

        SessionTimeReport report = new SessionTimeReport();
        report.screen = getScreenName();
        // Whole seconds, rounded: 125,400 ms is sent as 125.
        report.seconds = Math.round((SystemClock.uptimeMillis() - startTimeMillis) / 1000f);
        report.send();
    }

    @Override
    public void retry() {
        V view = getView();
        if (view != null) {
            view.showContent();
        }
    }

    @Override
    public void exitApp() {
        // The locator is cleared before the process ends.
        ServiceLocator.clear();
        System.exit(0);
    }

    @Override
    public void reportScreen(String screen) {
        reporter.screenName = screen;
        reporter.screen = getScreenName();
        reporter.send();
    }

    protected void onBootCompleted(boolean isConnectedToInternet) {
        // hook for subclasses
    }

    protected void stopBoot() {
        if (bootEnabled) {
            bootManager.stop();
        }
    }

    protected boolean shouldBoot() {
        return true;
    }

    protected abstract String getScreenName();

    private final Observable.ComponentListener listener = new Observable.ComponentListener() {
        @Override
        public void onDataChanged(Observable observable, boolean isConnectedToInternet) {
            // Only events from the boot manager are handled; any other source reaching this
            // listener is ignored.
            if (observable == bootManager) {
                V view = getView();
                if (view != null) {
                    view.setBootComplete(isConnectedToInternet);
                }
                // The hook runs even when no view is attached.
                onBootCompleted(isConnectedToInternet);
            }
        }

        @Override
        public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
            if (observable == bootManager) {
                AppLogger.logResponseErrorWithMessage(logger, "BootManager failed", errorInfo);
                V view = getView();
                if (view != null) {
                    ErrorCode code = errorInfo.getErrorCode();
                    if (ErrorCode.SKIN_ID_NOT_SET.equals(code)) {
                        view.showSkinSelection();
                    } else if (ErrorCode.RESTART_NEEDED.equals(code)) {
                        view.showRestartRequired();
                    } else {
                        // Retryable errors are only logged; nothing is shown for them.
                        if (!canRetry) {
                            ErrorHandler.handleError(getView(), errorInfo);
                        }
                    }
                }
            }
        }
    };
}
