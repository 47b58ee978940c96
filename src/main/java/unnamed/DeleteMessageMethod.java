package unnamed;

import java.util.Collections;

/**
 * Deletes one player message; the reply carries nothing that is read.
 */
public class DeleteMessageMethod extends RtgMethod<Object> {

    public DeleteMessageMethod(int id, ResponseCallback<Object> callback) {
        super(Object.class, RequestHub.PLAYER, ApiMethod.DELETE_MESSAGE.toString(),
                Collections.<Object>singletonList(id), callback);
    }
}
