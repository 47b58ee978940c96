package unnamed;

import com.zaltanor.androidnative.model.api.user.RtgMessage;

import java.util.List;

/**
 * The logged-in player's messages: the list, the unread count of the menu badges, open and delete.
 */
public interface BalanceSource extends Observable {

    int getUnreadCount();

    List<RtgMessage> getMessages();

    void openMessage(int id, ResponseCallback<RtgMessage> callback);

    void deleteMessage(int id, ResponseCallback<Object> callback);
}
