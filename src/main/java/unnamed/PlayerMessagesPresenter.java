/*
 * Keeps the logged-in player's messages and lets the UI count, open and delete them. It listens
 * for session changes, and on login it asks the data manager both to load messages into the
 * presenter's data (read by getMessages, findMessage and getUnreadCount) and to refresh a separate
 * copy in the messages field (read by peekMessages). Opening and deleting first look the message
 * up locally and change the loaded list in place once the server call succeeds, then call
 * setReady(true) to signal the change.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.user.Messages;
import com.zaltanor.androidnative.model.api.user.RtgMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerMessagesPresenter extends BaseListPresenter implements BalanceSource, SessionManager.SessionListener {
    /**
     * Set only by messagesCallback, independently of the data returned by getData.
     */
    private Messages messages;
    private ResponseCallback<Messages> messagesCallback = new ResponseCallback<Messages>() {
        @Override
        public void onSuccess(Messages result) {
            messages = result;
        }

        @Override
        public void onError(ErrorInfo error) {
            AppLogger.logResponseError(logger, error);
        }
    };
    private final SessionManager sessionManager;

    public PlayerMessagesPresenter(SessionManager sessionManager, BaseDataManager dataManager) {
        super(dataManager);
        this.sessionManager = sessionManager;
    }

    protected void onStart() {
        sessionManager.addListener(this);
    }

    protected void onMessagesLoaded(Messages loaded) {
    }

    /**
     * addListener calls this straight away with the current state, so registering in onStart
     * fetches messages at once if the user is already logged in.
     */
    public void onLoginStateChanged(SessionManager.SessionEvent event) {
        if (event == SessionManager.SessionEvent.LOGGED_IN) {
            // Two requests: GetMessagesMethod reports to this presenter through onDataLoaded,
            // while RefreshMessagesMethod reports to messagesCallback.
            getDataManager().execute(new RtgMethod[]{new GetMessagesMethod(this), new RefreshMessagesMethod(messagesCallback)});
        } else {
            // Any event other than LOGGED_IN, including LOGGING_IN, marks the presenter not ready.
            setReady(false);
        }
    }

    protected void onDataLoaded(Object obj) {
        onMessagesLoaded((Messages)obj);
    }

    public synchronized List<RtgMessage> getMessages() {
        Messages data = (Messages)getData();
        // With no data a new empty list is returned, so callers never get null, but changes made
        // to that list are lost.
        return (List)(data == null ? new ArrayList() : data.getPlayerMessages());
    }

    public List<RtgMessage> peekMessages() {
        // Returns null until the refresh response arrives, unlike getMessages, which falls back to
        // an empty list.
        return this.messages == null ? null : this.messages.getPlayerMessages();
    }

    public synchronized RtgMessage findMessage(int id) {
        Messages data = (Messages)getData();
        if (data != null) {
            for(RtgMessage message : data.getPlayerMessages()) {
                // Ids are compared as int values and the first match wins.
                if (message.getId().intValue() == id) {
                    return message;
                }
            }
        }

        return null;
    }

    public void deleteMessage(int id, final ResponseCallback<Object> callback) {
        final RtgMessage message = findMessage(id);
        if (message == null) {
            // An unknown id fails with NOT_FOUND and no server call is made.
            callback.onError(new ErrorInfo(ErrorCode.NOT_FOUND));
        } else {
            getDataManager().execute(new RtgMethod[]{new DeleteMessageMethod(id, new ResponseCallback<Object>() {
                public void onSuccess(Object result) {
                    // Removes the message from the list held in the loaded data, since getMessages
                    // returns that same list whenever data exists.
                    getMessages().remove(message);
                    // Readiness is signalled again only when already ready, so a delete never
                    // marks a presenter ready that was not.
                    if (isReady()) {
                        setReady(true);
                    }

                    callback.onSuccess(result);
                }

                public void onError(ErrorInfo error) {
                    callback.onError(error);
                }
            })});
        }
    }

    public void openMessage(int id, final ResponseCallback<RtgMessage> callback) {
        final RtgMessage message = findMessage(id);
        if (message == null) {
            callback.onError(new ErrorInfo(ErrorCode.NOT_FOUND));
        } else if (!StringUtils.isNullOrEmpty(message.getText())) {
            // A message whose text is already present is returned at once without a request.
            callback.onSuccess(message);
        } else {
            getDataManager().execute(new RtgMethod[]{new GetMessageMethod(id, new ResponseCallback<Messages>() {
                public void onSuccess(Messages result) {
                    // Takes the text of the first message in the response, so the response must
                    // contain at least one message.
                    message.setText(result.getPlayerMessages().get(0).getText());
                    // Marking the message read and signalling readiness happen only on the first
                    // open; opening a message that is already read changes no state.
                    if (!message.isRead()) {
                        message.setRead(true);
                        setReady(true);
                    }

                    callback.onSuccess(message);
                }

                public void onError(ErrorInfo error) {
                    callback.onError(error);
                }
            })});
        }
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        Messages data = (Messages)getData();
        if (data != null) {
            List playerMessages = data.getPlayerMessages();
            if (playerMessages != null) {
                Iterator iterator = playerMessages.iterator();

                while(iterator.hasNext()) {
                    RtgMessage message = (RtgMessage)iterator.next();
                    // Counts messages whose isRead is false: three messages with one of them read
                    // give 2.
                    count = !message.isRead().booleanValue() ? count + 1 : count;
                }
            }
        }

        return count;
    }
}
