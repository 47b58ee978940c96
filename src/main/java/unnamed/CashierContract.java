package unnamed;

import com.zaltanor.androidnative.enums.CashierType;

/**
 * The cashier page: a web page opened for a deposit or a withdrawal once the session checks out.
 */
public interface CashierContract {

    interface CashierView extends PageHost.PageHostView {
    }

    interface CashierListener {

        void setCashierType(CashierType type);

        void onSessionExpired();

        void onPageFinished();
    }
}
