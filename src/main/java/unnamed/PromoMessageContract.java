package unnamed;

import com.zaltanor.androidnative.model.api.user.RtgMessage;

import java.util.List;

/**
 * The player's messages screen: the list, one message opened, and delete.
 */
public interface PromoMessageContract {

    interface View extends BootView {

        void showMessages(List<RtgMessage> messages);

        void showMessage(RtgMessage message);
    }

    interface Presenter extends unnamed.Presenter<View> {

        void onMessageClicked(int id);

        void onDeleteClicked(int id);
    }
}
