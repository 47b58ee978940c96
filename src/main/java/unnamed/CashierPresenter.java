/*
 * The presenter is its own validation callback. Attach shows loading and asks the session manager
 * to validate, and the answer comes back through onSuccess or onError. A confirmed session chooses
 * deposit or withdraw data by the type stored through setCashierType; only a non-empty cashier URL
 * is handed, with its post data, to the web page base, which then loads it. If no type was set
 * before the answer arrives, no data is chosen and nothing loads.
 */
package unnamed;

import com.zaltanor.androidnative.enums.CashierType;
import com.zaltanor.androidnative.model.api.cashier.CashierData;

/**
 * The cashier page's presenter: it checks the session, then posts the player's deposit or payout
 * data to the cashier URL; an invalid session closes the page.
 */
public class CashierPresenter extends WebPagePresenter implements CashierContract.CashierListener, ResponseCallback<Boolean> {
    private CashierType cashierType;
    private final SessionManager session = ServiceLocator.getSessionManager();

    @Override
    protected void onPageAttached(WebPageContract.PageHostView view) {
        // Each attach shows loading, then validates the session.
        startCashier((CashierContract.CashierView) view);
    }

    protected void startCashier(CashierContract.CashierView view) {
        view.setLoading(true);
        session.validateSession(this);
    }

    @Override
    protected String getScreenName() {
        return Screens.Section.CASHIER.name();
    }

    @Override
    public void onPageFinished() {
        retry();
    }

    @Override
    public void onSuccess(Boolean isConfirmed) {
        CashierContract.CashierView view = (CashierContract.CashierView) getView();
        if (view != null) {
            if (isConfirmed) {
                openCashierUrl(view);
            } else {
                view.close();
            }
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        CashierContract.CashierView view = (CashierContract.CashierView) getView();
        if (view != null) {
            view.setLoading(false);
            ErrorHandler.handleError(view, errorInfo);
        }
    }

    @Override
    public void setCashierType(CashierType type) {
        cashierType = type;
    }

    @Override
    public void onSessionExpired() {
        session.expireSession();
        CashierContract.CashierView view = (CashierContract.CashierView) getView();
        if (view != null) {
            view.showContent();
        }
    }

    private void openCashierUrl(CashierContract.CashierView view) {
        // Stays null when no type was set, which makes cashierUrl null below and skips the load,
        // leaving the loading state as startCashier set it.
        CashierData data = null;
        if (cashierType != null) {
            switch (cashierType) {
                case DEPOSIT:
                    data = session.getDepositData();
                    break;
                case WITHDRAW:
                    data = session.getWithdrawData();
                    break;
                default:
                    // Any type other than the two handled here throws.
                    throw new IllegalArgumentException("Unknown Cashier Type: " + cashierType);
            }
        }
        final String cashierUrl = data == null ? null : data.getCashierSettings().getUrl();

        if (!StringUtils.isNullOrEmpty(cashierUrl)) {
            setUrlAndData(cashierUrl, data.getPostData());
            // Calls the base attach rather than this class's override, so startCashier and session
            // validation do not run again.
            super.onPageAttached(view);
        }
    }
}
