package unnamed;

import com.zaltanor.androidnative.model.api.connection.BaseData;

/**
 * The connection to the server: sends methods for the chosen skin and holds the skin's base data.
 */
public interface BaseDataManager extends Observable {

    void setSkinId(int id);

    int getSkinId();

    void disconnect();

    void request(RtgMethod... methods);

    default void execute(RtgMethod... methods) {
        request(methods);
    }

    void requestRaw(RawRequest raw);

    BaseData getData();

    default BaseData getBaseData() {
        return getData();
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Hears the last base data when the connection is dropped.
     */
    interface Listener {
        void onData(BaseData data);
    }
}
