package unnamed;

import com.zaltanor.androidnative.model.api.skins.Skin;

import java.util.List;

/**
 * The skins the app may run as, one a language, and the one that fits the device's language.
 */
public interface SkinList extends Observable {

    List<Skin> getSkins();

    int getSkinId();

    String getCultureName();

    boolean hasSkin(int skinId, String languageCultureName);
}
