/*
 * Lists the player's messages while attached. Each successful load of the store redraws the list,
 * and only the first such load also opens the first unread message. Opening and deleting go
 * through the store, with callbacks that redraw from the store's current list. Errors from loads,
 * opens and deletes all go to ErrorHandler. source only tags the reported screen name.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.RtgMessage;

/**
 * Shows the player's messages from the message store; the first load opens the first unread one,
 * such as the welcome message.
 */
public class PromoMessagePresenter extends BootPresenter<PromoMessageContract.View>
        implements PromoMessageContract.Presenter, Observable.ComponentListener {

    private final BalanceSource messages = ServiceLocator.getBalanceSource();
    private final PromoMessageEntry.Source source;
    /**
     * Set on the first successful load that finds a view, even if nothing was unread, so later
     * reloads never auto-open a message for this instance.
     */
    private boolean opened;

    public PromoMessagePresenter(PromoMessageEntry.Source source) {
        this.source = source;
    }

    @Override
    protected void onAttach(PromoMessageContract.View view) {
        messages.addListener(this);
    }

    @Override
    protected void onDetach(PromoMessageContract.View view) {
        messages.removeListener(this);
    }

    @Override
    public void onDataChanged(Observable observable, boolean loaded) {
        PromoMessageContract.View view = getView();
        if (view != null && loaded) {
            view.showMessages(messages.getMessages());
            if (!opened) {
                opened = true;
                // Scans in the store's order and the first unread message wins: with read, unread
                // id 7, unread id 9 it opens id 7.
                for (RtgMessage message : messages.getMessages()) {
                    if (!message.isRead()) {
                        // Reuses the tap path, so the automatic open also goes through openMessage
                        // and its callback.
                        onMessageClicked(message.getId());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDataError(Observable observable, boolean canRetry, ErrorInfo errorInfo) {
        ErrorHandler.handleError(getView(), errorInfo);
    }

    @Override
    public void onMessageClicked(int id) {
        messages.openMessage(id, new ResponseCallback<RtgMessage>() {
            @Override
            public void onSuccess(RtgMessage message) {
                // The view may have detached while the request ran. The list is redrawn from the
                // store before the opened message is shown.
                PromoMessageContract.View view = getView();
                if (view != null) {
                    view.showMessages(messages.getMessages());
                    view.showMessage(message);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ErrorHandler.handleError(getView(), errorInfo);
            }
        });
    }

    @Override
    public void onDeleteClicked(int id) {
        messages.deleteMessage(id, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                PromoMessageContract.View view = getView();
                if (view != null) {
                    view.showMessages(messages.getMessages());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ErrorHandler.handleError(getView(), errorInfo);
            }
        });
    }

    @Override
    protected String getScreenName() {
        // For example "MESSAGES EXIT" when built with Source.EXIT.
        return "MESSAGES " + source;
    }
}
